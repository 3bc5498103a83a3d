/*
 * Holds one user's competition standing, XP, study time, streaks and display options, nesting its
 * privacy settings as a CompetitionPrivacy value.
 */
package com.example.data.remote

/**
 * Only weeklyRank is nullable, defaulting to null; every other field has a non-null default.
 */
data class CompetitionProfile(
    val publicCode: String = "",
    val displayName: String = "کاربر باندیو",
    val currentLeague: String = "Bronze",
    val highestLeague: String = "Bronze",
    val weeklyRank: Int? = null,
    val weeklyXp: Int = 0,
    val totalXp: Int = 0,
    val totalStudySeconds: Long = 0,
    val activeDays: Int = 0,
    val currentStreak: Int = 0,
    val longestStreak: Int = 0,
    val streakShields: Int = 0,
    val streakSecondsNeededToday: Long = 0,
    val achievementCount: Int = 0,
    val title: String = "",
    val profileFrame: String = "",
    val privacy: CompetitionPrivacy = CompetitionPrivacy()
)
