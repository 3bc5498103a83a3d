/*
 * Renders one reading practice question in a lazy list with its saved answer, or an empty string
 * if none.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.model.PracticeQuestion
import com.example.ui.theme.accentTeal

internal class ReadingQuestionItem(
    private val items: List<Any?>,
    private val answers: Map<Int, String>,
    private val submitted: Boolean,
    private val onAnswer: (Int, String) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Assumes the item at index is a PracticeQuestion; any other item makes the cast throw.
        val q = items[index] as PracticeQuestion
        // Keyed on onAnswer and q, so the bound lambda stays the same across recompositions.
        val onValue = remember(onAnswer, q) { { value: String -> onAnswer(q.number, value) } }
        FullQuestionCard(q, answers[q.number].orEmpty(), submitted, accentTeal, onValue, false, false)
    }
}
