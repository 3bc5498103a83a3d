/*
 * Renders the lazy list entry at index i as an accordion item for that page.
 */
package com.example.ui.tutorial

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class TutorialItemContent(
    private val items: List<TutorialPage>,
    private val onOpenTutorial: (TutorialPage) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val page = items[i]
        // Keyed on both callback and page, so the same action instance is reused across
        // recompositions until either one changes.
        val onOpen = remember(onOpenTutorial, page) {
            OpenTutorialAction(onOpenTutorial, page)
        }
        TutorialAccordionItem(page = page, onOpenTutorial = onOpen)
    }
}
