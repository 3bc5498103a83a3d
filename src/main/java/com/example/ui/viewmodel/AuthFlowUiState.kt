/*
 * Holds pending registration and password-reset verification ids, the reset completion flag, and
 * message or error text.
 */
package com.example.ui.viewmodel

data class AuthFlowUiState(
    val registrationVerificationId: String? = null,
    val passwordResetVerificationId: String? = null,
    val passwordResetCompleted: Boolean = false,
    val message: String? = null,
    val error: String? = null
)
