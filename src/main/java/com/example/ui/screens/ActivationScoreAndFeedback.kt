/*
 * Provides the circular band badge and the titled bullet list used in the speaking analysis.
 * ScoreOrb formats a band through bandText over a fixed-size gradient circle. FeedbackSection
 * draws one tinted card of bullet points in colours chosen by the caller, or nothing at all when
 * its list is empty.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val Ink = Color(0xFF1B2335)
private val PurpleDark = Color(0xFF5630CA)

/**
 * The circle is a fixed 72dp and the value is shown as bandText formats it, with no range check
 * here.
 */
@Composable
internal fun ScoreOrb(value: Double) {
    Box(
        modifier = Modifier.size(72.dp).background(Brush.linearGradient(listOf(Color(0xFF8254F5), PurpleDark)), CircleShape),
        contentAlignment = Alignment.Center,
    ) { Column(horizontalAlignment = Alignment.CenterHorizontally) { Text(bandText(value), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black); Text("Band", color = Color.White.copy(.82f), fontSize = 8.sp) } }
}

/**
 * background tints the card and foreground colours the title and bullets, while the item text
 * always uses Ink.
 */
@Composable
internal fun FeedbackSection(title: String, items: List<String>, background: Color, foreground: Color) {
    // An empty list draws nothing, not even the title or the card.
    if(items.isEmpty()) return
    // The first padding is space outside the tinted card and the second is space inside it;
    // swapping their order would change which area gets coloured.
    Column(Modifier.fillMaxWidth().padding(top = 16.dp).background(background, RoundedCornerShape(17.dp)).padding(15.dp), Arrangement.Top, Alignment.Start) {
        PersianText(title, color = foreground, weight = FontWeight.Black)
        // weight(1f) gives each item the width left after the bullet, so long text wraps beside
        // it; Top alignment keeps the bullet level with the item's first line.
        items.forEach { item -> Row(Modifier.fillMaxWidth().padding(top = 7.dp), Arrangement.Start, Alignment.Top) { Text("\u2022", color = foreground, fontWeight = FontWeight.Black); Spacer(Modifier.width(7.dp)); PersianText(item, Modifier.weight(1f), color = Ink, size = 11) } }
    }
}
