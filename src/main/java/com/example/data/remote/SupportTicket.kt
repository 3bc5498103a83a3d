package com.example.data.remote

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
     * Any status other than answered or closed, including unknown ones, shows the waiting label.
     */
    val statusFa: String get() = when (status) {
        "answered" -> "پاسخ داده شد"
        "closed" -> "بسته"
        else -> "در انتظار پاسخ"
    }
}
