/*
 * Passes the overview, loading and error states and the API client to reload unchanged.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Overview

/**
 * Same delegation as reloadLeagueV3, so both paths update the same state.
 */
internal suspend fun reloadLeagueV3Retry(
    overview: MutableState<LeagueV3Overview?>,
    loading: MutableState<Boolean>,
    api: CentralApiClient,
    error: MutableState<String?>
) = reload(overview, loading, api, error)
