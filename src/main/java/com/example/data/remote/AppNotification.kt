package com.example.data.remote

/**
 * Immutable notification record; id, title and body are required, while actionUrl and publishAt
 * default to empty strings.
 */
data class AppNotification(
    val id: Long,
    val title: String,
    val body: String,
    val actionUrl: String = "",
    val publishAt: String = ""
)
