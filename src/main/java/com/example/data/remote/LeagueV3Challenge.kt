/*
 * Immutable value for one challenge between the user and a named opponent.
 */
package com.example.data.remote

/**
 * Progress figures and targetValue are Doubles; startsAtMs and endsAtMs are Longs; no field is
 * nullable.
 */
data class LeagueV3Challenge(
    val id: String,
    val friendshipId: String,
    val title: String,
    val kind: String,
    val targetValue: Double,
    val status: String,
    val startsAtMs: Long,
    val endsAtMs: Long,
    val opponentUserId: String,
    val opponentName: String,
    val myProgress: Double,
    val opponentProgress: Double,
    val createdByMe: Boolean,
    val canAccept: Boolean,
    val canDelete: Boolean,
    val winnerUserId: String
)
