/*
 * Immutable support state: a ticket list that starts empty, an optional conversation, separate
 * loading and submitting flags, and an optional error.
 */
package com.example.ui.viewmodel

import com.example.data.remote.SupportConversation
import com.example.data.remote.SupportTicket

data class SupportUiState(
    val tickets: List<SupportTicket> = emptyList(),
    val conversation: SupportConversation? = null,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
)
