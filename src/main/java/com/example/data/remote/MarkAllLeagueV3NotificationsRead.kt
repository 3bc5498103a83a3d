/*
 * Makes two calls in sequence, and the overview fetch starts only after the marking call returns.
 */
package com.example.data.remote

/** Marks every league notification read and returns the overview as the server now has it. */
suspend fun CentralApiClient.markAllLeagueV3NotificationsRead(): LeagueV3Overview {
    markLeagueNotificationsRead()
    return fetchLeagueV3Overview()
}
