/*
 * Passes the API client, overview state and loading flag straight to globalAppActionsBarRefresh,
 * adding no behaviour of its own.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Overview

suspend fun refreshGlobalAppActions(
    api: CentralApiClient,
    overview: MutableState<LeagueV3Overview?>,
    loading: MutableState<Boolean>,
) {
    globalAppActionsBarRefresh(api, overview, loading)
}
