/*
 * Describes one challenge, with cadence, kind, difficulty and status kept as plain strings.
 */
package com.example.data.remote

/**
 * Progress is stored both as a raw value against target and as a separate integer percent, and
 * nothing here derives one from the other.
 */
data class CompetitionChallenge(
    val id: String,
    val cadence: String,
    val kind: String,
    val title: String,
    val description: String,
    val difficulty: String,
    val target: Double,
    val progress: Double,
    val progressPercent: Int,
    val rewardXp: Int,
    val rewardType: String,
    val status: String,
)
