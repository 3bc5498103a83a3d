/*
 * Suspend callable that removes a league friend through the API, using the friend's friendshipId.
 */
package com.example.ui.screens

internal class RemoveLeagueFriendCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val friend: com.example.data.remote.LeagueV3Friend
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.removeLeagueFriend(friend.friendshipId)
    }
}
