/*
 * Immutable achievement value; all five fields, unlockedAt included, are non-null Strings.
 */
package com.example.data.remote

data class LeagueV3Achievement(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    val unlockedAt: String
)
