/*
 * Draws the reading exercise inside a JourneyCard: a short English notice, a question and three
 * English choices. The selected index lives with the caller and comes back in as readingChoice,
 * while onChoose reports taps and onFinish moves on to the report.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ActivationJourney
import com.example.data.remote.SpeakingEvaluation

/**
 * Passing true as the third ChoiceButton argument sends each choice down the left-to-right Text
 * path. Tapping the selected option again only reports the same index; nothing here clears a
 * selection.
 */
@Composable
internal fun ReadingStep(readingChoice: Int, onChoose: (Int) -> Unit, onFinish: () -> Unit) {
    JourneyCard {
        SkillHero("📖", "Reading", "اطلاعات دقیق را سریع استخراج کن")
        PersianText("اعلان کوتاه را بخوان", Modifier.padding(top = 17.dp), size = 22, weight = FontWeight.Black)
        EnglishBlock("LIBRARY NOTICE\n\nPlease return all borrowed books before 5 p.m. on Friday. The library will be closed this weekend.")
        EnglishText("What should library users do?")
        // The list position is the value passed to onChoose and later checked by readingCorrect,
        // so reordering these options changes which answer is scored as correct.
        listOf(
            "Bring books back by Friday afternoon",
            "Borrow extra books for the weekend",
            "Visit the library on Saturday"
        ).forEachIndexed { index, option ->
            ChoiceButton(option, readingChoice == index, true) { onChoose(index) }
        }
        // A negative readingChoice means nothing is selected yet, so the report stays locked until
        // one option is picked.
        PrimaryButton("دیدن گزارش کامل", enabled = readingChoice >= 0, onClick = onFinish)
    }
}
