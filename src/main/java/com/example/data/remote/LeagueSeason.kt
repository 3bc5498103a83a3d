/*
 * A league season's title, time span and seconds left, with every field defaulting to empty or
 * zero.
 */
package com.example.data.remote

data class LeagueSeason(
    val id: String = "",
    val title: String = "",
    val startsAtMs: Long = 0,
    val endsAtMs: Long = 0,
    val remainingSeconds: Long = 0,
)
