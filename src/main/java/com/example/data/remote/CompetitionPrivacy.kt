/*
 * Competition privacy choices; all fields have defaults, so CompetitionPrivacy() takes no
 * arguments.
 */
package com.example.data.remote

data class CompetitionPrivacy(
    val nameMode: String = "first",
    val alias: String = "",
    val showGlobal: Boolean = true,
    val showFriends: Boolean = true,
    val showTime: Boolean = true
)
