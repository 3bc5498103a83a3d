/*
 * Bundles a verification identifier with its accompanying message text as one immutable value.
 */
package com.example.data.remote

data class VerificationChallenge(
    val verificationId: String,
    val message: String
)
