/*
 * Holds text and number formatting shared by the activation screens. PersianText sets the
 * right-aligned Persian style that most other pieces build on, and the helpers turn numbers into
 * strings with Persian digits. timeText and bandText first format with Locale.US so the digits are
 * ASCII, then pass the result through faDigits, which maps each character one by one.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

private val Ink = Color(0xFF1B2335)

/**
 * This is a RowScope extension, so it can only be called from inside a Row's content, and it is
 * private to this file.
 */
@Composable
private fun RowScope.secondaryButtonLabel(text: String) {
    Text(text = text, color = Color(0xFF66589A), fontWeight = FontWeight.Bold)
}

// Full-width, right-aligned text block for Persian copy.
@Composable
internal fun PersianText(text: String, modifier: Modifier = Modifier, color: Color = Ink, size: Int = 13, weight: FontWeight = FontWeight.Normal) {
    // Line height grows with the font size, so 13 gives 22sp.
    Text(text = text, modifier = modifier.fillMaxWidth(), color = color, fontSize = size.sp, fontWeight = weight, textAlign = TextAlign.Right, lineHeight = (size + 9).sp)
}

@Composable
internal fun PrivacyFooter() {
    // The 12dp horizontal and 20dp vertical padding set the footer apart, and PersianText still
    // makes it full width.
    PersianText("صدای Speaking فقط برای ساخت همین تحلیل ارسال می‌شود و فایل آن نگهداری دائمی نمی‌شود.", modifier = Modifier.padding(horizontal = 12.dp, vertical = 20.dp), color = Muted, size = 9)
}

/**
 * Negative seconds are clamped to zero, and minutes are not capped, so 125 gives "۰۲:۰۵" and 3600
 * gives "۶۰:۰۰". Locale.US keeps the digits ASCII so faDigits can map them.
 */
internal fun timeText(seconds: Int): String = faDigits(String.format(Locale.US, "%02d:%02d", seconds.coerceAtLeast(0) / 60, seconds.coerceAtLeast(0) % 60))
/**
 * Whole values drop the decimal: 7.0 becomes "۷" and 6.5 becomes "۶.۵".
 */
internal fun bandText(value: Double): String = if (value % 1.0 == 0.0) fa(value.toInt()) else faDigits(String.format(Locale.US, "%.1f", value))
/**
 * For example, fa(15) gives "۱۵", and fa(-3) keeps the minus sign, because faDigits changes only
 * digits.
 */
internal fun fa(value: Int): String = faDigits(value.toString())
/**
 * The JvmName is needed because this extension and the top-level fa(Int) would otherwise share the
 * same JVM signature.
 */
@JvmName("faOf")
internal fun Int.fa(): String = fa(this)
// Replaces ASCII digits with Persian digits; other characters stay unchanged.
internal fun faDigits(text: String): String = text.map { when (it) { '0' -> '۰'; '1' -> '۱'; '2' -> '۲'; '3' -> '۳'; '4' -> '۴'; '5' -> '۵'; '6' -> '۶'; '7' -> '۷'; '8' -> '۸'; '9' -> '۹'; else -> it } }.joinToString("")
