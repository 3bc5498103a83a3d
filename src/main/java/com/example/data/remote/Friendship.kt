package com.example.data.remote

/** A friendship between the current user and another learner. */
data class Friendship(
    val id: String,
    val displayName: String,
    val status: String,
    val incoming: Boolean,
)
