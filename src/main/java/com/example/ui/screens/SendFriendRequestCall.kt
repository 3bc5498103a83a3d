/*
 * Suspend callable that sends a league friend request to a member, addressed by userId rather than
 * by friendshipId.
 */
package com.example.ui.screens

import com.example.data.remote.sendLeagueFriendRequest

internal class SendFriendRequestCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val member: com.example.data.remote.LeagueV3Member
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.sendLeagueFriendRequest(member.userId)
    }
}
