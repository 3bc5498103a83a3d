/*
 * Renders one row of the league member list by reading the member at index and passing it to
 * LeagueMemberCard, with the shared actionBusy flag as busy. Both callbacks receive the same api,
 * scope and context, plus the actionBusy, overview, loading and error states, so they share that
 * state with the rest of the screen.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Member
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

// Row content for the league member list; both actions are remembered per member.
internal class LeagueV3MemberItem(
    private val items: List<LeagueV3Member>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val api: CentralApiClient,
    private val actionBusy: MutableState<Boolean>,
    private val overview: MutableState<LeagueV3Overview?>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>
) {
    @Composable
    fun invoke(it: LazyItemScope, index: Int) {
        // index must lie within items, or this throws.
        val member = items[index]
        LeagueMemberCard(
            member = member,
            busy = actionBusy.value,
            onGift = remember(scope, context, api, member) {
                // Rebuilt only when scope, context, api or member changes; the state holders
                // passed in are not remember keys.
                SendFriendRequestAction(api, member, scope, actionBusy, context, overview, loading, error)
            },
            onChallenge = remember(scope, context, api, member) {
                AcceptFriendRequestAction(api, member, scope, actionBusy, context, overview, loading, error)
            }
        )
    }
}
