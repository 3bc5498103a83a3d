/*
 * Renders one archived exam attempt as a card in a lazy list. A single shared state holds the id
 * of the one card that is expanded.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.archive.ArchivedExamAttempt

internal class ExamArchiveItemContent(
    private val items: List<Any?>,
    private val expandedIdState: MutableState<String?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not an ArchivedExamAttempt.
        val attempt = items[index] as ArchivedExamAttempt
        ArchiveAttemptCard(
            attempt = attempt,
            expanded = expandedIdState.value == attempt.id,
            onToggle = {
                // Tapping the expanded card collapses it, any other card becomes the expanded one
                expandedIdState.value = attempt.id.takeUnless { expandedIdState.value == attempt.id }
            },
        )
    }
}
