/*
 * Competition screen state: selected tab and friends period, loading and action-busy flags, loaded
 * bootstrap data, a pending offline event count, and message or error text; defaults give the
 * League tab, weekly period and nothing loaded.
 */
package com.example.ui.viewmodel

import com.example.data.remote.CompetitionBootstrap
import com.example.data.remote.CompetitionPeriod
import com.example.data.remote.CompetitionTab

data class CompetitionUiState(
    val tab: CompetitionTab = CompetitionTab.League,
    val friendsPeriod: CompetitionPeriod = CompetitionPeriod.Weekly,
    val loading: Boolean = false,
    val actionBusy: Boolean = false,
    val bootstrap: CompetitionBootstrap? = null,
    val pendingOfflineEvents: Int = 0,
    val error: String? = null,
    val message: String? = null
)
