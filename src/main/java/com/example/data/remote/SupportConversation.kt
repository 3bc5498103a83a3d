/*
 * Pairs one support ticket with the messages in its thread.
 */
package com.example.data.remote

data class SupportConversation(
    val ticket: SupportTicket,
    val messages: List<SupportMessage>
)
