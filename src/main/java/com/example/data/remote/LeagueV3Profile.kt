/*
 * Holds a league user's IDs, name, XP total, streak and league.
 */
package com.example.data.remote

data class LeagueV3Profile(
  val userId: String,
  val publicCode: String,
  val name: String,
  val totalXp: Int,
  val currentStreak: Int,
  val currentLeague: Int
)
