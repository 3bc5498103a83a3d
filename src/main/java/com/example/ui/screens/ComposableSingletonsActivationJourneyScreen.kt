/*
 * Holds two composable lambdas that each render a single styled Text with a RowScope receiver, so
 * they can be passed as button content. As object fields they are built once and reused rather
 * than recreated on each recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Suppress("NonJvmStaticOnCompanionObject", "PropertyName")
internal object ComposableSingletonsActivationJourneyScreen {
  @JvmField
  val haveAccountButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "قبلاً حساب دارم", fontSize = 11.sp, color = Color(0xFF66589A),
        fontWeight = FontWeight.Bold)
  }

  @JvmField
  val continueWithoutAnalysisButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // Takes its color from Muted, not a literal, and uses 10sp against the sibling's 11sp.
    Text(text = "اگر میکروفون یا سرویس در دسترس نیست، ادامه بدون تحلیل", fontSize = 10.sp, color =
        Muted)
  }
}
