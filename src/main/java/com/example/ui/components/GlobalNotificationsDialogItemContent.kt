/*
 * Draws one notification card in a lazy list slot, looking up the notification by its position in
 * the held list.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.remote.LeagueV3Notification

class GlobalNotificationsDialogItemContent(
    val items: List<LeagueV3Notification>,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
        val item = items[index]
        NotificationCard(item)
    }
}
