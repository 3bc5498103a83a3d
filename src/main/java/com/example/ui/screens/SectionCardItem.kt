/*
 * Renders one LearnTeachSection as a rounded, bordered card, picking it by index from the list
 * held at construction. Inside, a padded column stacks the title, then the body text, then one
 * bullet line for each entry of points, all with fixed sizes and colors.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LearnTeachSection

internal class SectionCardItem(
    private val items: List<LearnTeachSection>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size; otherwise the list lookup throws before any
        // card is drawn.
        val section = items[index]
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = LearnSurface),
            border = BorderStroke(1.dp, LearnBorder)
        ) {
            Column(modifier = Modifier.padding(17.dp)) {
                Text(section.title, color = LearnText, fontSize = 17.sp, fontWeight = FontWeight.Black)
                Text(section.body, modifier = Modifier.padding(top = 7.dp), color = LearnMuted, lineHeight = 22.sp, fontSize = 12.sp)
                // Points appear in list order: an empty points list leaves just the title and
                // body, and three points give three bullet lines.
                section.points.forEach { point ->
                    Text("• $point", modifier = Modifier.fillMaxWidth().padding(top = 5.dp), color = LearnText, fontSize = 11.sp, textAlign = TextAlign.Left)
                }
            }
        }
    }
}
