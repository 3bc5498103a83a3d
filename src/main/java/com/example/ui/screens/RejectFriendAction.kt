package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Friend
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

// Declines an incoming friend request and reports the result.
internal class RejectFriendAction(private val api: CentralApiClient, private val friend: LeagueV3Friend, private val scope: CoroutineScope, private val actionBusy: MutableState<Boolean>, private val context: Context, private val overview: MutableState<LeagueV3Overview?>, private val loading: MutableState<Boolean>, private val error: MutableState<String?>) : () -> Unit { override fun invoke() = runAction(scope, actionBusy, context, overview, loading, api, error, "درخواست رد شد.", { api.respondLeagueFriendRequest(friend.friendshipId, false) }) }
