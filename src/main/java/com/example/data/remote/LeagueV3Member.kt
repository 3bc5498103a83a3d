/*
 * Immutable member entry: rank, xp, studySeconds and streak are Ints; every field is non-null.
 */
package com.example.data.remote

data class LeagueV3Member(
    val userId: String,
    val name: String,
    val rank: Int,
    val xp: Int,
    val studySeconds: Int,
    val streak: Int,
    val avatarSeed: String,
    val isSelf: Boolean,
    val friendStatus: String,
    val friendshipId: String
)
