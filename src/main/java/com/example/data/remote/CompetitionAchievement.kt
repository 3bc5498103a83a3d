/*
 * Holds one achievement: its numeric target and progress, an unlocked flag, and a reward given as
 * type and value strings.
 */
package com.example.data.remote

data class CompetitionAchievement(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    val target: Double,
    val progress: Double,
    val unlocked: Boolean,
    val rewardType: String,
    val rewardValue: String,
)
