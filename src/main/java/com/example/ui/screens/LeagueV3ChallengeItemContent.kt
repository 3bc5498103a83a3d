/*
 * Renders one challenge in a lazy list by index and connects its card to state that the caller
 * owns. The class holds the items, a coroutine scope, the context, the api client and several
 * MutableState holders. Tapping the card's action builds a StartChallengeAction from those holders
 * and invokes it. Delete only stores the challenge in deleteChallengeDelegate and does no deletion
 * itself. actionBusyDelegate is read during composition, so every challenge card follows the same
 * busy flag.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Challenge
import com.example.data.remote.LeagueV3Overview
import kotlinx.coroutines.CoroutineScope

/** Lazy list item content for the challenges list. */
class LeagueV3ChallengeItemContent(
    private val items: List<Any?>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val api: CentralApiClient,
    private val actionBusyDelegate: MutableState<Boolean>,
    private val overviewDelegate: MutableState<LeagueV3Overview?>,
    private val loadingDelegate: MutableState<Boolean>,
    private val errorDelegate: MutableState<String?>,
    private val deleteChallengeDelegate: MutableState<LeagueV3Challenge?>,
) {
    /**
     * Takes the scope and index the way a lazy item lambda does. The scope is unused, and index
     * must be within items.
     */
    @Composable
    fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless every entry of items is a LeagueV3Challenge.
        val challenge = items[index] as LeagueV3Challenge
        // Reading the state here makes this item recompose whenever actionBusy changes.
        val actionBusy by actionBusyDelegate
        // onAction is rebuilt only when the scope, context, api or challenge changes; the
        // delegates are not remember keys.
        LeagueChallengeCard(
            challenge = challenge,
            actionBusy = actionBusy,
            onAction = remember(coroutineScope, context, api, challenge) {
                {
                    // Passes the state holders themselves rather than their current values, so the
                    // action works with state as it is when tapped.
                    StartChallengeAction(api, challenge, coroutineScope, actionBusyDelegate, context, overviewDelegate, loadingDelegate, errorDelegate)()
                }
            },
            // Marks the challenge for deletion
            onDelete = remember(challenge) { { deleteChallengeDelegate.value = challenge } },
        )
    }
}
