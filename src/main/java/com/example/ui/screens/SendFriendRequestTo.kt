/*
 * Sends a league friend request to a member, addressed by the member's userId through the client
 * extension.
 */
package com.example.ui.screens

import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Member
import com.example.data.remote.sendLeagueFriendRequest

internal suspend fun sendFriendRequestTo(api: CentralApiClient, member: LeagueV3Member) {
    api.sendLeagueFriendRequest(member.userId)
}
