/*
 * Draws one row of the friends list from its index as a FriendCard. The remove button only writes
 * that friend into the shared removeFriendDelegate state, so whoever holds that state decides when
 * to confirm and remove. The shared actionBusyDelegate disables the button while any action runs.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.example.data.remote.LeagueV3Friend

/** Lazy list item content for the friends list. */
class LeagueV3FriendItemContent(
    private val items: List<Any?>,
    private val actionBusyDelegate: MutableState<Boolean>,
    private val removeFriendDelegate: MutableState<LeagueV3Friend?>,
) {
    @Composable
    fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless every entry of items is a LeagueV3Friend.
        val friend = items[index] as LeagueV3Friend
        // Reading the state here makes this item recompose whenever actionBusy changes.
        val actionBusy by actionBusyDelegate
        // Because remember is keyed on friend, each friend keeps one onRemove lambda across
        // recompositions, and FriendCard is not given a new callback each time.
        FriendCard(
            friend = friend,
            actionBusy = actionBusy,
            // Marks the friend for removal
            onRemove = remember(friend) { { removeFriendDelegate.value = friend } },
        )
    }
}
