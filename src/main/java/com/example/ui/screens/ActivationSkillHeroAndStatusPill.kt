/*
 * Supplies two header pieces shared by the journey steps: SkillHero, an icon tile beside a title
 * and subtitle, and StatusPill, a rounded tinted label. Both take their text and most colours from
 * the caller, add only the fixed palette below, and keep no state.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Colour constants and the composables that draw the journey card, the skill hero
// and the status pill. PersianText is declared elsewhere in this file.
private val Ink = Color(0xFF1B2335)
/**
 * PurpleSoft fills SkillHero's icon tile for every icon, including the check.
 */
private val PurpleSoft = Color(0xFFF1ECFF)
/**
 * Green is used here only for the check icon.
 */
private val Green = Color(0xFF168A5B)


@Composable internal fun SkillHero(icon: String, title: String, subtitle: String) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Only the exact string "✓" draws in Green, so a completed skill reads as done; any other
        // icon, including a different check glyph, draws in Ink.
        Box(Modifier.size(58.dp).background(PurpleSoft, RoundedCornerShape(18.dp)), Alignment.Center) { Text(icon, fontSize = 27.sp, color = if (icon == "✓") Green else Ink) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 58dp box and 12dp spacer,
        // so long titles wrap instead of pushing the icon off.
        Column(Modifier.weight(1f)) { Text(title, color = Ink, fontSize = 19.sp, fontWeight = FontWeight.Black); PersianText(subtitle, Modifier.padding(top = 3.dp), color = Muted, size = 10) }
    }
}

/**
 * Surface's contentColor makes foreground the text colour, because the Text inside sets no colour
 * of its own.
 */
@Composable internal fun StatusPill(text: String, background: Color, foreground: Color) {
    // Padding sits before Surface, so the 16dp gap above stays untinted. A 50dp radius keeps the
    // ends fully round at this pill's height.
    Surface(modifier = Modifier.padding(top = 16.dp), shape = RoundedCornerShape(50.dp), color = background, contentColor = foreground) {
        // This padding sets the pill's size, with 6dp above and below the 12sp line and 12dp on
        // each side.
        Text(text, Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
