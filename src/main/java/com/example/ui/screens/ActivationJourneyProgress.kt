/*
 * Draws the step indicator at the top of the activation journey: a thin linear bar and a Persian
 * label, both taken from the current ActivationStep. JourneyProgress holds no state, so each
 * recomposition with a new step picks the bar fraction and the label through exhaustive when
 * branches. The three question steps split the bar into thirds, and the result step reuses the
 * full bar with its own label.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.SpeakingEvaluation

// Palette
private val Purple = Color(0xFF7047EB)

@Composable
internal fun JourneyProgress(step: ActivationStep) {
    // Reading and Result share the full bar, so the report screen shows no further progress past
    // the last step. Adding an ActivationStep forces a new branch here and in the label below,
    // because both `when` blocks cover every value.
    val progress = when (step) {
        // For example, on Listening the bar fills 2/3 of its width, about 0.667.
        ActivationStep.Speaking -> 1f / 3f
        ActivationStep.Listening -> 2f / 3f
        ActivationStep.Reading, ActivationStep.Result -> 1f
    }
    val label = when (step) {
        ActivationStep.Speaking -> "\u0645\u0631\u062d\u0644\u0647 \u06f1 \u0627\u0632 \u06f3 \u00b7 Speaking"
        ActivationStep.Listening -> "\u0645\u0631\u062d\u0644\u0647 \u06f2 \u0627\u0632 \u06f3 \u00b7 Listening"
        ActivationStep.Reading -> "\u0645\u0631\u062d\u0644\u0647 \u06f3 \u0627\u0632 \u06f3 \u00b7 Reading"
        ActivationStep.Result -> "\u06af\u0632\u0627\u0631\u0634 \u0634\u0631\u0648\u0639 \u0633\u0631\u06cc\u0639"
    }
    Column(Modifier.fillMaxWidth()) {
        // The progress is passed as a lambda, so the indicator reads the value when it draws.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(7.dp),
            color = Purple,
            trackColor = Color(0xFFE3DFF0),
        )
        // The label sits 10dp below the 7dp bar, spans the full width and is right-aligned by
        // PersianText.
        PersianText(label, Modifier.padding(top = 10.dp),
            color = Color(0xFF6540D4), size = 11, weight = FontWeight.Bold)
    }
}
