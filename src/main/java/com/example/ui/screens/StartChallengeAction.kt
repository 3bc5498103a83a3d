package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Challenge
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

// Accepts a challenge and reports the result.
internal class StartChallengeAction(private val api: CentralApiClient, private val challenge: LeagueV3Challenge, private val scope: CoroutineScope, private val actionBusy: MutableState<Boolean>, private val context: Context, private val overview: MutableState<LeagueV3Overview?>, private val loading: MutableState<Boolean>, private val error: MutableState<String?>) : () -> Unit { override fun invoke() = runAction(scope, actionBusy, context, overview, loading, api, error, "چالش شروع شد.", { api.acceptLeagueChallenge(challenge.id) }) }
