/*
 * Wraps accepting one member's friend request as a no-argument callback. Invoking it hands
 * runAction the coroutine scope, the shared busy, overview, loading and error states, a success
 * message and an AcceptFriendRequestCallInRow that makes the API call.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

internal class AcceptFriendRequestAction(
    private val api: com.example.data.remote.CentralApiClient,
    private val member: com.example.data.remote.LeagueV3Member,
    private val scope: CoroutineScope,
    private val actionBusy: MutableState<Boolean>,
    private val context: Context,
    private val overview: MutableState<LeagueV3Overview?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>
) : () -> Unit {
    /**
     * invoke and runAccept do the same work, so the instance can be passed wherever a () -> Unit
     * is expected.
     */
    override fun invoke() = runAccept()
    fun runAccept() {
        runAction(
            scope,
            actionBusy,
            context,
            overview,
            loading,
            api,
            error,
            "درخواست دوستی پذیرفته شد.",
            AcceptFriendRequestCallInRow(api, member)
        )
    }
}
