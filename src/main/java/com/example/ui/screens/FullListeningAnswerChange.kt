/*
 * Records a typed answer under its question number, replacing any earlier answer for that
 * question, and does nothing once the part is locked.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.PracticeQuestion

internal class FullListeningAnswerChange(
    private val partLocked: Boolean,
    private val question: PracticeQuestion,
    private val answersState: MutableState<Map<Int, String>>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        if (partLocked) return
        answersState.value = answersState.value + (question.number to value)
    }
}
