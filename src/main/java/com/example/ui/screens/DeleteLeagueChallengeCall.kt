/*
 * Suspend callable that deletes the given league challenge through the API, using only its id.
 */
package com.example.ui.screens

internal class DeleteLeagueChallengeCall(
    private val api: com.example.data.remote.CentralApiClient,
    private val challenge: com.example.data.remote.LeagueV3Challenge
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.deleteLeagueChallenge(challenge.id)
    }
}
