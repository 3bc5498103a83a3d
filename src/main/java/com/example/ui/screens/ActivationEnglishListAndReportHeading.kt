/*
 * Builds section pieces for the activation report: a tinted card of English bullets, a titled
 * English block and a report heading. Every title goes through PersianText, so titles stay
 * right-aligned while the English content beneath them is switched to left-to-right.
 * EnglishExpandable passes its body to EnglishBlock and adds no background, unlike EnglishList.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// English-language composables (list, expandable block and report heading) that sit
// beside the Persian text helpers; the English content is laid out left-to-right.
private val Ink = Color(0xFF1B2335)

/**
 * With an empty list, only the title is drawn inside the card.
 */
@Composable
internal fun EnglishList(title: String, items: List<String>) {
    // Modifier order matters here. The top 16.dp comes before the background and spaces the card
    // from content above. The 15.dp after it insets the content inside the tinted card.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .background(Color(0xFFF7F5FC), RoundedCornerShape(17.dp)).padding(15.dp),
    ) {
        PersianText(title, weight = FontWeight.Black)
        // Only the bullets are forced left-to-right. The title stays outside this provider, so it
        // keeps the surrounding direction. TextAlign.Left is absolute, so bullets stay
        // left-aligned either way.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            items.forEach {
                // Each item gets a bullet prefix and a 7dp top gap. fillMaxWidth gives the left
                // alignment the whole card width to work against.
                Text("• $it", color = Ink, fontSize = 11.sp, textAlign = TextAlign.Left, modifier = Modifier.fillMaxWidth().padding(top = 7.dp))
            }
        }
    }
}

@Composable
internal fun EnglishExpandable(title: String, text: String) {
    // The 16dp top spacing matches EnglishList, so consecutive sections are evenly spaced, but
    // this section has no tinted card.
    Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        PersianText(title, weight = FontWeight.Black)
        EnglishBlock(text)
    }
}

@Composable
internal fun ReportHeading(text: String) {
    // The 26dp top and 4dp bottom padding set a heading well apart from the section before it and
    // close to its own content.
    PersianText(text, modifier = Modifier.padding(top = 26.dp, bottom = 4.dp), size = 18, weight = FontWeight.Black)
}
