/*
 * Reports each pointer event to the competition view model as an interaction, looping until the
 * pointer-input coroutine is cancelled.
 */
package com.example

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CompetitionInteractionHandler(
    private val competitionViewModel: com.example.ui.viewmodel.CompetitionViewModel,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                // Waiting on the Final pass counts events even after other handlers consumed them.
                awaitPointerEvent(PointerEventPass.Final)
                competitionViewModel.markInteraction()
            }
        }
    }
}
