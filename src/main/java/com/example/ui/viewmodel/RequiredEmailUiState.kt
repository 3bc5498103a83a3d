/*
 * Immutable state holding a submitting flag, an optional verification id, a message and an error
 * text.
 */
package com.example.ui.viewmodel

data class RequiredEmailUiState(
    val submitting: Boolean = false,
    val verificationId: String? = null,
    val message: String? = null,
    val error: String? = null,
)
