/*
 * Gathers the profile, totals, league, daily and weekly challenges, achievements and friends into
 * one value.
 */
package com.example.data.remote

/**
 * Every field has a default, so an empty instance has zero gap and end time, empty lists and a
 * 180-second idle pause.
 */
data class CompetitionBootstrap(
    val profile: CompetitionProfile = CompetitionProfile(),
    val totals: CompetitionTotals = CompetitionTotals(),
    val gapToPrevious: Int = 0,
    val leagueEndsAtMs: Long = 0L,
    val idlePauseSeconds: Int = 180,
    val league: CompetitionLeague = CompetitionLeague(),
    val dailyChallenges: List<CompetitionChallenge> = emptyList(),
    val weeklyChallenges: List<CompetitionChallenge> = emptyList(),
    val achievements: List<CompetitionAchievement> = emptyList(),
    val friends: CompetitionFriends = CompetitionFriends(),
)
