/*
 * Holds one message in a support thread, with its sender type and time string.
 */
package com.example.data.remote

data class SupportMessage(
    val id: Long,
    val senderType: String,
    val body: String,
    val createdAt: String
)
