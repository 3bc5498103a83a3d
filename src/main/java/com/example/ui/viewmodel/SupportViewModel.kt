/*
 * Keeps a support-ticket screen's state in one StateFlow and updates it from coroutines launched
 * in the view model scope, each calling the remote client. Reads set the loading flag, and
 * creating or replying goes through submit, which sets a separate submitting flag. Every failure
 * clears its flag and stores the exception message, or a fixed fallback text when the message is
 * null.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.remote.CentralApiClient
import com.example.data.remote.replyTicket
import com.example.data.remote.ticketDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SupportViewModel(application: Application) : AndroidViewModel(application) {
    private val api = CentralApiClient(application)
    private val _state = MutableStateFlow(SupportUiState())
    val state: StateFlow<SupportUiState> = _state.asStateFlow()

    fun loadTickets() {
        // A list load already in flight makes this call do nothing.
        if (_state.value.loading) return
        viewModelScope.launch {
            // Clearing error here hides an earlier failure while the new request runs.
            _state.value = _state.value.copy(loading = true, error = null)
            runCatching { api.listTickets() }
                .onSuccess { _state.value = _state.value.copy(loading = false, tickets = it) }
                .onFailure { _state.value = _state.value.copy(loading = false, error = it.message ?: "دریافت تیکت‌ها انجام نشد.") }
        }
    }

    fun openTicket(id: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            runCatching { api.ticketDetail(id) }
                .onSuccess { _state.value = _state.value.copy(loading = false, conversation = it) }
                .onFailure { _state.value = _state.value.copy(loading = false, error = it.message ?: "دریافت گفت‌وگو انجام نشد.") }
        }
    }

    /**
     * Tickets are kept, so the list reappears without a new fetch.
     */
    fun closeConversation() {
        _state.value = _state.value.copy(conversation = null, error = null)
    }

    fun createTicket(subject: String, category: String, message: String) {
        submit {
            // The id returned here is needed to fetch the new ticket's detail, which then opens as
            // the current conversation.
            val id = api.createTicket(subject, category, message)
            val tickets = api.listTickets()
            val detail = api.ticketDetail(id)
            _state.value = _state.value.copy(submitting = false, tickets = tickets, conversation = detail, error = null)
        }
    }

    fun reply(message: String) {
        // A reply needs an open conversation whose ticket has an id. Otherwise the call does
        // nothing.
        val ticket = _state.value.conversation ?: return
        val id = ticket.ticket?.id ?: return
        submit {
            api.replyTicket(id, message)
            val detail = api.ticketDetail(id)
            val tickets = api.listTickets()
            // submitting is reset here because submit resets it only on failure.
            _state.value = _state.value.copy(submitting = false, conversation = detail, tickets = tickets, error = null)
        }
    }

    // Runs the block while flagged as submitting; the block itself clears the flag on success.
    private fun submit(block: suspend () -> Unit) {
        // While a create or reply is running, further submissions are dropped.
        if (_state.value.submitting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(submitting = true, error = null)
            runCatching { block() }
                .onFailure { _state.value = _state.value.copy(submitting = false, error = it.message ?: "ارسال تیکت انجام نشد.") }
        }
    }
}
