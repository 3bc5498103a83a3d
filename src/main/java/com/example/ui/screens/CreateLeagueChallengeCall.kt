/*
 * Suspend callable that creates a league challenge for one friendship. It forwards kind, target,
 * duration and title to the API unchanged and in that order.
 */
package com.example.ui.screens

internal class CreateLeagueChallengeCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val friendshipId: String,
    private val kind: String,
    private val target: Double,
    private val duration: Int,
    private val title: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.createLeagueChallenge(
            friendshipId,
            kind,
            target,
            duration,
            title
        )
    }
}
