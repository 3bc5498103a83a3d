/*
 * Holds two small Persian-text helpers. InfoBox draws one message in a tinted rounded box with
 * caller-chosen colours, and MiniChecklist draws each string as a row with a green tick. Both
 * build on PersianText and add a 14dp top gap from the content above.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val Green = Color(0xFF168A5B)

/**
 * The padding before the background spaces the box from the content above, and the padding after
 * it insets the text within the tint. The trailing arguments are positional: modifier, then text
 * colour, then size 11.
 */
@Composable
internal fun InfoBox(s: String, background: Color, foreground: Color) = PersianText(s, Modifier.padding(top = 14.dp).background(background, RoundedCornerShape(16.dp)).padding(all = 14.dp), foreground, 11)
@Composable
internal fun MiniChecklist(list: List<String>) = Column(Modifier.fillMaxWidth().padding(top = 14.dp)) {
    // Top alignment keeps the check mark level with the first line when an item wraps. An empty
    // list still takes up the 14dp top padding.
    list.forEach { Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The check mark always uses the fixed green, whatever colour the item text has.
        Text("✓", color = Green, fontSize = 12.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.width(7.dp))
        // The weight gives the text only the width left after the mark and spacer, so long items
        // wrap instead of pushing the row wider.
        PersianText(it, Modifier.weight(1f), Muted, 11)
    } }
}
