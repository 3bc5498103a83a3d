/*
 * Draws each outgoing friend request as a PendingFriendCard. That card shows only the name and a
 * fixed waiting note, so these rows offer no action.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.remote.LeagueV3Friend

/** Lazy list item content for pending friend requests. */
class LeagueV3OutgoingRequestItemContent(
    private val items: List<Any?>,
) {
    @Composable
    fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless this list holds only LeagueV3Friend entries.
        val friend = items[index] as LeagueV3Friend
        PendingFriendCard(friend = friend)
    }
}
