/*
 * Holds composable lambdas created once as object fields, so callers can pass the same instance on
 * every recomposition instead of a new lambda. The RowScope lambdas fit row content slots such as
 * button content, the LazyItemScope one fits a lazy list item, and the plain one fills whatever
 * box hosts it. Colors come from the shared theme values primaryBlue and accentTeal, apart from
 * one white label.
 */
package com.example.ui.tutorial

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.accentTeal
import com.example.ui.theme.primaryBlue

internal object ComposableSingletonsTutorialCenterKt {
    /**
     * Centers a single extra-bold glyph in all the space its parent gives, since fillMaxSize takes
     * the full size.
     */
    @JvmField
    val helpGlyphContent: @Composable () -> Unit = @Composable {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "؟",
                color = primaryBlue,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }

    /**
     * Same label and color as closeButtonText, but a separate field, so editing one leaves the
     * other unchanged.
     */
    @JvmField
    val closeButtonTextAlt: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "بستن",
            color = accentTeal,
        )
    }

    /**
     * The only label here drawn in white; the others use accentTeal.
     */
    @JvmField
    val understoodButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "متوجه شدم",
            color = Color.White,
        )
    }

    @JvmField
    val closeButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "بستن",
            color = accentTeal,
        )
    }

    /**
     * Adds a fixed 10 dp vertical gap as its own lazy list item.
     */
    @JvmField
    val spacerItem: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(Modifier.height(10.dp))
    }

    /**
     * The only teal label drawn in bold.
     */
    @JvmField
    val showFullTutorialButtonText: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "نمایش تصویر و آموزش کامل",
            color = accentTeal,
            fontWeight = FontWeight.Bold,
        )
    }
}
