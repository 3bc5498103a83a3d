package com.example.data.remote

/** A contest tied to a friendship. */
data class FriendChallenge(
    val id: String,
    val friendshipId: String,
    val kind: String,
    val target: Double,
    val endsAtMs: Long,
    val status: String,
    val incoming: Boolean,
    val opponentName: String,
    val myProgress: Double,
    val opponentProgress: Double,
    val winner: String?,
)
