package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Overview

// Coroutine body that refreshes the league overview.
internal suspend fun reloadLeagueV3(
    overview: MutableState<LeagueV3Overview?>,
    loading: MutableState<Boolean>,
    api: CentralApiClient,
    error: MutableState<String?>
) = reload(overview, loading, api, error)
