/*
 * Bundles one period's leaderboard, friendships and challenges; lists default empty, period
 * weekly.
 */
package com.example.data.remote

data class CompetitionFriends(
    val period: CompetitionPeriod = CompetitionPeriod.Weekly,
    val leaderboard: List<CompetitionEntry> = emptyList(),
    val friendships: List<Friendship> = emptyList(),
    val challenges: List<FriendChallenge> = emptyList()
)
