/*
 * Adds one rounded, bordered card per LearnExample to a lazy list, filling each card with the
 * content built for that example.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.unit.dp

import com.example.data.model.LearnExample

internal fun LazyListScope.nativeLessonCardItems(
    items: List<LearnExample>
) {
    items(items) { example ->
        Card(
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = LearnSurface),
            border = BorderStroke(1.dp, LearnBorder)
        ) {
            // Passes the card's own column scope as the receiver, so the example content lays out
            // inside the card.
            ExampleCardContent(example).invoke(this)
        }
    }
}
