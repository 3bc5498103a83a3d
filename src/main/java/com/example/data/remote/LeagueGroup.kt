package com.example.data.remote

/** A league group within a season. */
data class LeagueGroup(
    val id: String = "",
    val league: String = "Bronze",
    val leagueLevel: Int = 0,
    val number: Int = 1,
    val activityBand: String = "new",
    val size: Int = 0,
)
