/*
 * One ranked leaderboard row; every field has a default value.
 */
package com.example.data.remote

data class CompetitionEntry(
    val rank: Int = 0,
    val displayName: String = "کاربر باندیو",
    val league: String = "Bronze",
    val studyScore: Int = 0,
    val activeSeconds: Long? = null,
    val currentStreak: Int = 0,
    val completedLessons: Int = 0,
    val rankChange: Int = 0,
    val gapToPrevious: Int = 0,
    val isMe: Boolean = false,
    val title: String = ""
)
