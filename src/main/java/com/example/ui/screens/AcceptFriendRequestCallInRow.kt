/*
 * Suspend callable that accepts a member's friend request by its friendshipId;
 * AcceptFriendRequestAction uses this one.
 */
package com.example.ui.screens

internal class AcceptFriendRequestCallInRow(
    private val api: com.example.data.remote.CentralApiClient,
    private val member: com.example.data.remote.LeagueV3Member
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.respondLeagueFriendRequest(member.friendshipId, true)
    }
}
