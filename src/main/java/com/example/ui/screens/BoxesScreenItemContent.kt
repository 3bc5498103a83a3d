/*
 * Renders one collocation card in a lazy list. All items share one expanded-card id, so only the
 * card whose id matches is expanded, and tapping a card toggles that shared id.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.example.data.model.Collocation

class BoxesScreenItemContent(
    private val items: List<Collocation>,
    private val expandedCardIdDelegate: MutableState<Int?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val collocation = items[index]
        // Every item reads this shared state, so writing it here recomposes the others and
        // collapses whichever card was expanded before.
        var expandedCardId by expandedCardIdDelegate
        val expanded = expandedCardId == collocation.id
        // Tapping an expanded card collapses it, otherwise it becomes the expanded one
        val onClick = remember(expanded, collocation) {
            { expandedCardId = if (expanded) null else collocation.id }
        }
        BoxCollocationItem(collocation, expanded, onClick)
    }
}
