/*
 * Wraps the reading-mock submit step as a zero-argument function object, so it can be handed to
 * whatever runs the submit call, for example a button or a timer.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.FullReadingMock
import com.example.ui.viewmodel.IeltsSkillsViewModel

internal class FullReadingSubmitAction(
    private val viewModel: IeltsSkillsViewModel,
    private val mock: FullReadingMock,
    private val onCompleted: (Int) -> Unit,
    private val score: Int,
    private val submitted: MutableState<Boolean>,
    private val running: MutableState<Boolean>,
    private val section: MutableState<Int>,
    private val recorded: MutableState<Boolean>,
    private val answers: MutableState<Map<Int, String>>
) : () -> Unit {
    /**
     * Passes the stored state straight to fullReadingScreenSubmitReading; the score was fixed when
     * this object was built, so a changed score needs a new instance.
     */
    override fun invoke() {
        fullReadingScreenSubmitReading(
            viewModel,
            mock,
            onCompleted,
            score,
            submitted,
            running,
            section,
            recorded,
            answers
        )
    }

}
