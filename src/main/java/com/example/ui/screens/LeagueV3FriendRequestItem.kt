/*
 * Draws one incoming friend request per index as a FriendRequestCard. Its accept and decline
 * callbacks are AcceptFriendAction and RejectFriendAction objects built from the screen's own
 * state holders (actionBusy, overview, loading, error). Whatever an action writes to those holders
 * shows on every row and in the screen. Rows only build callbacks, and the requests themselves run
 * when a button is tapped.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Friend
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

// Row content for the friend request list; both actions are remembered per friend.
internal class LeagueV3FriendRequestItem(
    private val items: List<LeagueV3Friend>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val api: CentralApiClient,
    private val actionBusy: MutableState<Boolean>,
    private val overview: MutableState<LeagueV3Overview?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>
) {
    /**
     * it is the LazyItemScope receiver handed on from the items block, and nothing in this method
     * reads it.
     */
    @Composable
    fun invoke(it: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items.
        val friend = items[index]
        // All rows read the same actionBusy flag, so one action disables every card.
        FriendRequestCard(
            friend = friend,
            busy = actionBusy.value,
            onAccept = remember(scope, context, api, friend) {
                // Keyed on friend, so a reused row with another friend gets new callbacks, not
                // stale ones.
                AcceptFriendAction(api, friend, scope, actionBusy, context, overview, loading, error)
            },
            onDecline = remember(scope, context, api, friend) {
                // Decline gets the same arguments as accept, so both paths share the busy flag and
                // write results back into the same overview, loading and error state.
                RejectFriendAction(api, friend, scope, actionBusy, context, overview, loading, error)
            }
        )
    }
}
