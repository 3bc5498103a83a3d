/*
 * Holds two activation-journey composables. CriteriaGrid lists five band scores from a speaking
 * evaluation as labelled rows, and ListeningStep draws the listening question card. ListeningStep
 * keeps no state of its own: the caller owns the selected index and the played flag, gets every
 * tap back through the callbacks and recomposes the card with the new values.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val Ink = Color(0xFF1B2335)
private val PurpleDark = Color(0xFF5630CA)
@Composable internal fun CriteriaGrid(evaluation: com.example.data.remote.SpeakingEvaluation) {
    // Rows appear in this list's order. Each band goes through bandText, so 7.0 shows as a whole
    // Persian number and 6.5 keeps one decimal.
    val pairs = listOf(
        "روانی و انسجام" to evaluation.fluencyCoherenceBand,
        "دامنه واژگان" to evaluation.lexicalResourceBand,
        "گرامر" to evaluation.grammaticalRangeAccuracyBand,
        "تلفظ" to evaluation.pronunciationBand,
        "ارتباط با سؤال" to evaluation.relevanceBand
    )
    Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {
        for (i in 0 until pairs.size step 1) {
            val (label, band) = pairs[i]
            // Modifier order matters: the 4dp vertical padding sits outside the tinted rounded
            // background as the gap between rows, while the 11dp padding sits inside it.
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).background(Color(0xFFF8F7FB), RoundedCornerShape(12.dp)).padding(11.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(label, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                // The word "Band" stays in English in front of the Persian-digit value.
                Text("Band ${bandText(band)}", color = PurpleDark, fontSize = 11.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}
@Composable internal fun ListeningStep(selected: Int, played: Boolean, onPlay: () -> Unit, onSelect: (Int) -> Unit, onContinue: () -> Unit) {
    // Inside the shared journey card, content stacks from top to bottom: hero, prompt, English
    // sentence, play button, options, then submit.
    JourneyCard {
        SkillHero("🎧", "Listening", "یک جزئیات کلیدی را پیدا کن")
        PersianText("یک جمله کوتاه را گوش کن", Modifier.padding(top = 17.dp), size = 22, weight = FontWeight.Black)
        EnglishText("When does the next bus leave?")
        // The label switches to a replay prompt once the clip has been played.
        PrimaryButton(if (played) "پخش دوباره صدا" else "پخش صدا", onClick = onPlay)
        // Each option below is built enabled and is marked selected when its index equals
        // selected, so at most one option is highlighted.
        val opts = listOf("10:06", "10:20", "10:26")
        // onSelect receives the option's position, not its text, so reordering opts changes which
        // answer each index refers to.
        for (i in 0 until opts.size step 1) ChoiceButton(opts[i], selected == i, true) { onSelect(i) }
        // Selection is an index into the options, and any negative value means nothing is chosen
        // yet, so this button stays disabled until an option is picked.
        PrimaryButton("ثبت پاسخ و ادامه", selected >= 0, onContinue)
    }
}

