/*
 * Renders one LearnExample as a padded column of text: the en line bold in the dark purple color,
 * the fa line smaller beneath it, and the note only when it has visible text. The caller passes a
 * ColumnScope, but the layout builds its own inner Column with 15.dp padding.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LearnExample

internal class ExampleCardContent(
    private val example: LearnExample
) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.padding(15.dp)) {
            Text(
                example.en,
                modifier = Modifier.fillMaxWidth(),
                color = LearnPurpleDark,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Left
            )
            Text(
                example.fa,
                modifier = Modifier.padding(top = 5.dp),
                color = LearnText,
                fontSize = 12.sp
            )
            // A note that is empty or whitespace only, such as "  ", adds no third Text, so no
            // extra 5.dp gap appears.
            if (example.note.isNotBlank()) {
                Text(
                    example.note,
                    modifier = Modifier.padding(top = 5.dp),
                    color = LearnMuted,
                    fontSize = 10.sp
                )
            }
        }
    }
}
