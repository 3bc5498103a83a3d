/*
 * Models a support ticket and builds it from JSON whose keys are in snake_case. Missing text
 * fields become empty strings, the category defaults to general, the status defaults to open, and
 * the message count defaults to 0.
 */
package com.example.data.remote

import org.json.JSONArray
import org.json.JSONObject

data class SupportTicket(
    val id: String,
    val subject: String,
    val category: String,
    val status: String,
    val createdAt: String,
    val updatedAt: String,
    val messageCount: Int = 0
) {
    /**
     * Any status other than answered or closed, including open or an unknown value, shows the
     * pending-reply label.
     */
    val statusFa: String get() = when (status) {
        "answered" -> "پاسخ داده شد"
        "closed" -> "بسته"
        else -> "در انتظار پاسخ"
    }
}

fun JSONObject.toSupportTicket(): SupportTicket = SupportTicket(
    id = optString("id"),
    subject = optString("subject"),
    category = optString("category", "general"),
    status = optString("status", "open"),
    createdAt = optString("created_at"),
    updatedAt = optString("updated_at"),
    messageCount = optInt("message_count")
)

fun JSONArray.toSupportTickets(): List<SupportTicket> =
    (0 until length()).mapNotNull { index -> optJSONObject(index)?.toSupportTicket()?.takeIf { it.id.isNotBlank() } }
