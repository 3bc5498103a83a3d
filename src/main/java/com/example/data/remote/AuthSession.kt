package com.example.data.remote

/**
 * Pairs a token string with a UserAccount in one immutable value.
 */
data class AuthSession(
    val token: String,
    val user: UserAccount
)
