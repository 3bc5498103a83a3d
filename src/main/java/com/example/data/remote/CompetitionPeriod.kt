/*
 * Pairs each leaderboard period with its API string and display title.
 */
package com.example.data.remote

enum class CompetitionPeriod(val apiValue: String, val titleFa: String) { Daily("daily", "امروز"), Weekly("weekly", "این هفته"), Monthly("monthly", "این ماه") }
