/*
 * Renders one achievement in a lazy list by index. It takes the item at that index, casts it, and
 * passes its icon, title and description to AchievementCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.remote.LeagueV3Achievement

/** Lazy list item content for the achievements list. */
class LeagueV3BadgeItemContent(
    private val items: List<Any?>,
) {
    /**
     * The lazy item scope is taken but never used, and only the index selects the item.
     */
    @Composable
    fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope, index: Int) {
        // Throws ClassCastException unless every entry of items is a LeagueV3Achievement.
        val achievement = items[index] as LeagueV3Achievement
        AchievementCard(
            icon = achievement.icon,
            title = achievement.title,
            description = achievement.description,
        )
    }
}
