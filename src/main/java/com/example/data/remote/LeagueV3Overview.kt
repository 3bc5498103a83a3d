/*
 * Groups a league profile with member, friend, request, challenge, notification and achievement
 * lists and an unread count as one value.
 */
package com.example.data.remote

data class LeagueV3Overview(
  val profile: LeagueV3Profile,
  val members: List<LeagueV3Member>,
  val friends: List<LeagueV3Friend>,
  val incomingRequests: List<LeagueV3Friend>,
  val outgoingRequests: List<LeagueV3Friend>,
  val challenges: List<LeagueV3Challenge>,
  val notifications: List<LeagueV3Notification>,
  val unreadCount: Int,
  val achievements: List<LeagueV3Achievement>
)
