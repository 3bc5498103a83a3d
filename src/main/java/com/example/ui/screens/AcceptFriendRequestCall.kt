/*
 * Suspend callable that accepts the given member's friend request by passing true to
 * respondLeagueFriendRequest.
 */
package com.example.ui.screens

internal class AcceptFriendRequestCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val member: com.example.data.remote.LeagueV3Member
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.respondLeagueFriendRequest(member.friendshipId, true)
    }
}
