/*
 * Sets a busy flag, asks the server to mark league notifications read, and on success marks every
 * held notification read with an unread count of zero.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Overview

suspend fun markGlobalNotificationsRead(
    markingRead: MutableState<Boolean>,
    api: CentralApiClient,
    overview: MutableState<LeagueV3Overview?>,
) {
    markingRead.value = true
    // A failed call is caught, so the overview stays as it was and the flag is still cleared; a
    // null overview is also left alone.
    runCatching { api.markLeagueNotificationsRead() }.onSuccess {
        overview.value?.let { current ->
            overview.value = current.copy(
                notifications = current.notifications.orEmpty().map { it.copy(read = true) },
                unreadCount = 0,
            )
        }
    }
    markingRead.value = false
}
