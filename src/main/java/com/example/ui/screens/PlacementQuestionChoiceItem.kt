/*
 * Renders each placement answer choice as a full-width outlined button that submits the choice's
 * number to the placement engine when tapped. The engine's reply picks the next step: the caller's
 * tick counter is bumped, the UI moves to its transition state, or the final result goes to the
 * caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.data.model.LearnPlacementResult
import com.example.data.model.NativeAdaptivePlacement

internal fun LazyListScope.placementQuestionChoiceItems(
    choices: List<Pair<Int, String>>,
    engine: NativeAdaptivePlacement,
    tick: MutableIntState,
    onUiChange: (PlacementUi) -> Unit,
    onFinished: (LearnPlacementResult) -> Unit
) {
    // Each pair holds the value sent to the engine first and the label shown second.
    items(choices) { choice ->
        OutlinedButton(
            onClick = {
                // Advance to the next question, switch to the transition screen, or report the result
                when (val event = engine.submitMcq(choice.first)) {
                    // Bumping the shared counter changes Compose state, so any composable reading
                    // it recomposes and can show the engine's next question.
                    NativeAdaptivePlacement.SubmitEvent.Next -> tick.intValue++
                    NativeAdaptivePlacement.SubmitEvent.ReadingComplete -> onUiChange(PlacementUi.Transition)
                    is NativeAdaptivePlacement.SubmitEvent.Finished -> onFinished(event.result)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = LearnSurface,
                contentColor = LearnText
            ),
            border = BorderStroke(1.dp, LearnBorder)
        ) {
            // The text also fills the width, so left alignment starts at the button's edge instead
            // of being centered within the content.
            Text(
                text = choice.second,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Left
            )
        }
    }
}
