package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.remote.LeagueV3Friend

// Marks the friend as pending removal.
private class RemoveFriendAction(private val friend: LeagueV3Friend, private val removeFriend: MutableState<LeagueV3Friend?>) : () -> Unit { override fun invoke() { removeFriend.value = friend } }
