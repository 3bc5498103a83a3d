/*
 * Draws three report pieces: a centred score card, a verdict card for one answered question, and a
 * label-over-value row. AnswerReport builds on EnglishLabel for the chosen and expected answers
 * and on PersianText for its verdict and explanation, so Persian and English lines share one card.
 * Colours come from private file-level pairs, each a strong text colour with a soft tint.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

// Report and label composables for the activation journey screen:
// a score card, an answer report and a labelled English value row.

private val Ink = Color(0xFF1B2335)
/**
 * ReportScore uses the purple pair, and AnswerReport uses the green and red pairs; the dark tone
 * of each pair is for text and the soft tone is for the card behind it.
 */
private val PurpleDark = Color(0xFF5630CA)
private val PurpleSoft = Color(0xFFF1ECFF)
private val Green = Color(0xFF168A5B)
private val GreenSoft = Color(0xFFE9F8F1)
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)

@Composable
internal fun ReportScore(
    title: String,
    value: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, so its size or weight settings wrap the tinted
    // shape. The 118dp minimum keeps cards the same height when content is short, and taller
    // content still grows the card.
    Column(
        modifier
            .heightIn(min = 118.dp)
            .background(PurpleSoft, RoundedCornerShape(18.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title, value and subtitle stack from top to bottom, with the value largest. The column's
        // horizontal alignment centres each one.
        Text(
            title,
            color = Muted,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )

        // The 5dp top padding on the value and the subtitle spaces each from the line above. The
        // title needs none, because the column's own 13dp padding insets it.
        Text(
            value,
            modifier = Modifier.padding(top = 5.dp),
            color = PurpleDark,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black
        )

        // TextAlign.Center only matters when the subtitle wraps: it keeps every line centred, not
        // just the text block.
        Text(
            subtitle,
            modifier = Modifier.padding(top = 5.dp),
            color = Muted,
            fontSize = 8.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun AnswerReport(
    correct: Boolean,
    selected: String,
    expected: String,
    explanation: String
) {
    // Text colour and card tint come from the same flag, so the green or red pairs always match.
    val color = if (correct) Green else Red
    val background = if (correct) GreenSoft else RedSoft

    // Padding order matters: the top 8dp comes before the background, so it leaves a gap outside
    // the card, while the 15dp after it insets the content inside the tinted area.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .background(background, RoundedCornerShape(18.dp))
            .padding(15.dp)
    ) {
        // The verdict line uses the shared pass/fail colour and the heaviest weight, so it reads
        // as the card's heading.
        PersianText(
            if (correct) "پاسخ درست بود" else "این پاسخ نیاز به اصلاح دارد",
            color = color,
            weight = FontWeight.Black
        )

        // A blank or whitespace-only selection drops this row entirely, leaving just the verdict,
        // any expected answer and the explanation.
        if (selected.isNotBlank()) {
            EnglishLabel("پاسخ تو", selected)
        }

        // The expected answer is only shown when the selection was wrong.
        if (!correct) {
            // When the answer is correct, expected is never drawn, so its value has no effect in
            // that case.
            EnglishLabel("پاسخ درست", expected)
        }

        // The explanation is drawn in every case, with no blank check like the one on selected.
        PersianText(
            explanation,
            modifier = Modifier.padding(top = 10.dp),
            color = Ink,
            size = 11
        )
    }
}

@Composable
internal fun EnglishLabel(label: String, value: String) {
    // The 9dp top padding spaces consecutive labels apart.
    Column(Modifier.fillMaxWidth().padding(top = 9.dp)) {
        // The label keeps the screen's own direction, and only the value below it is switched to
        // left-to-right.
        PersianText(
            label,
            color = Muted,
            size = 9
        )

        // English values are laid out left-to-right inside the RTL screen.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The 18sp line height gives wrapped English values more room than their 11sp font
            // size would.
            Text(
                value,
                color = Ink,
                fontSize = 11.sp,
                lineHeight = 18.sp
            )
        }
    }
}
