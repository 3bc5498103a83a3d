/*
 * Fetches one support ticket by id and maps its ticket object and messages into a
 * SupportConversation.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun CentralApiClient.ticketDetail(id: String): SupportConversation = withContext(Dispatchers.IO) {
    // Ticket ids must look like UUIDs before they go into the request path.
    require(id.matches(Regex("[a-fA-F0-9-]{36}")))
    val request = requestBuilder("/v1/tickets/$id").get().build()
    val json = JSONObject(executeText(request))
    // A missing ticket object throws, while a missing messages array becomes an empty list.
    val ticket = json.getJSONObject("ticket").toSupportTicket()
    val messages = json.optJSONArray("messages") ?: JSONArray()
    SupportConversation(
        ticket,
        (0 until messages.length()).mapNotNull { index ->
            val message = messages.optJSONObject(index) ?: return@mapNotNull null
            SupportMessage(message.optLong("id"), message.optString("sender_type"), message.optString("body"), message.optString("created_at"))
        },
    )
}
