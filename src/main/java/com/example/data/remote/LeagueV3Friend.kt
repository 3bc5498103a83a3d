/*
 * Immutable friend entry carrying both friendshipId and userId, plus Int xp and streak.
 */
package com.example.data.remote

data class LeagueV3Friend(
    val friendshipId: String,
    val userId: String,
    val name: String,
    val avatarSeed: String,
    val xp: Int,
    val streak: Int
)
