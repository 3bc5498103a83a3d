/*
 * Renders one listening question as a question card, showing the answer stored under the
 * question's number in the shared answer map and wiring edits back to that map.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.model.PracticeQuestion
import com.example.ui.theme.accentOrange

internal class FullListeningItemContent(
    private val items: List<PracticeQuestion>,
    private val partLocked: Boolean,
    private val answers: MutableState<Map<Int, String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val q = items[i]
        // A question with no saved answer shows an empty string.
        val value = answers.value[q.number].orEmpty()
        val onChange =
            remember(partLocked, answers, q) { FullListeningAnswerChange(partLocked, q, answers) }
        FullQuestionCard(q, value, partLocked, accentOrange, onChange, false, false)
    }

}
