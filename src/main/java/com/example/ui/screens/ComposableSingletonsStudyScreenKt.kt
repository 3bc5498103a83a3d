/*
 * Supplies fixed composable lambdas for a study screen's list spacers, icon and button or
 * placeholder text. Each is a val on a singleton object, so every caller shares one instance. The
 * receiver type decides where a lambda fits: LazyItemScope for a lazy-list item, RowScope for a
 * button's content, and none for plain slots.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentTeal
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

object ComposableSingletonsStudyScreenKt {
  /**
   * Adds 30 dp of empty space as a list item that has no content of its own.
   */
  internal val topSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(30.dp))
  }

  /**
   * The icon takes the theme's accentTeal tint. contentDescription gives screen readers a spoken
   * label for an icon that has no visible text.
   */
  internal val speakIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.VolumeUp,
        contentDescription = "تلفظ انگلیسی",
        tint = accentTeal)
  }

  /**
   * The three answer labels share white, bold, 13 sp styling and differ only in their text, so a
   * style change must be repeated in each.
   */
  internal val didNotKnowButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "بلد نبودم",
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold)
  }

  internal val wasHardButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "سخت بود",
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold)
  }

  internal val learnedButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "یاد گرفتم",
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold)
  }

  /**
   * This trailing gap is 100 dp, more than three times the 30 dp top spacer.
   */
  internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(100.dp))
  }

  /**
   * copy sets alpha to 0.6 and keeps the RGB of textSecondary, so the hint appears fainter than
   * normal secondary text.
   */
  internal val spellingPlaceholder: @Composable () -> Unit = {
    Text(text = "Type collocation here...",
        color = textSecondary.copy(alpha = 0.6f),
        fontSize = 13.sp)
  }

  internal val checkSpellingButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "بررسی صحت املا",
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
  }

  /**
   * Uses the same 12 sp bold size as the check-spelling label, but in textPrimary instead of
   * white.
   */
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "تلاش مجدد",
        color = textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
  }
}
