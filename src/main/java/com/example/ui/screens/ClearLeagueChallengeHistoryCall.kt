/*
 * Suspend callable that clears the league challenge history through the API.
 */
package com.example.ui.screens

internal class ClearLeagueChallengeHistoryCall(
    private val api: com.example.data.remote.CentralApiClient
) : suspend () -> Unit {
    override suspend fun invoke() {
        api.clearLeagueChallengeHistory()
    }
}
