/*
 * Holds one league notification as parsed from the overview JSON.
 */
package com.example.data.remote

data class LeagueV3Notification(
    val id: Long,
    val type: String,
    val title: String,
    val body: String,
    val actionUrl: String,
    val read: Boolean,
    val createdAt: String,
)
