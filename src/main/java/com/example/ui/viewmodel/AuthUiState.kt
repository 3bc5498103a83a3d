/*
 * Models auth as exactly one of: loading, signed out with an optional error, or signed in with a
 * user and refreshing flag.
 */
package com.example.ui.viewmodel

import com.example.data.remote.UserAccount

sealed interface AuthUiState {
    data object Loading : AuthUiState
    data class SignedOut(val error: String? = null) : AuthUiState
    data class SignedIn(
        val user: UserAccount,
        val refreshing: Boolean = false
    ) : AuthUiState
}
