/*
 * Suspend callable that sends a league friend request addressed by a public code instead of a
 * member object.
 */
package com.example.ui.screens

import com.example.data.remote.sendLeagueFriendRequestByCode

internal class SendFriendRequestByCodeCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val publicCode: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.sendLeagueFriendRequestByCode(publicCode)
    }
}
