package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.remote.LeagueV3Challenge

// Marks the challenge as pending deletion.
private class DeleteChallengeAction(private val challenge: LeagueV3Challenge, private val deleteChallenge: MutableState<LeagueV3Challenge?>) : () -> Unit { override fun invoke() { deleteChallenge.value = challenge } }
