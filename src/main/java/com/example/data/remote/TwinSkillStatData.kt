/*
 * Holds attempt statistics for one skill; nullable fields stay null when unknown.
 */
package com.example.data.remote

data class TwinSkillStatData(
    val attemptCount: Int = 0,
    val accuracy: Double? = null,
    val averageBand: Double? = null,
    val recentTrendPoints: Double? = null
)
