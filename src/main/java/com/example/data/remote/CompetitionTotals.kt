/*
 * Daily, weekly and monthly totals in seconds, each a Long defaulting to zero.
 */
package com.example.data.remote

data class CompetitionTotals(
    val dailySeconds: Long = 0,
    val weeklySeconds: Long = 0,
    val monthlySeconds: Long = 0
)
