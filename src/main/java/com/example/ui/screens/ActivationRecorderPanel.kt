/*
 * Draws the live recording panel: a recording dot and label, a large elapsed-time readout and a
 * row of 13 level bars driven by the latest microphone amplitude. Every value is read from the
 * parameters on each recomposition, so the meter moves only as often as the caller updates
 * amplitude. The footer shows the maximum speaking length from ActivationJourney.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.ActivationJourney

private val Ink = Color(0xFF1B2335)
private val Purple = Color(0xFF7047EB)
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)

/**
 * Amplitudes above 32767 show a full meter and negative ones show a flat meter, because level is
 * clamped to 0..1.
 */
@Composable
internal fun RecorderPanel(seconds: Int, amplitude: Int) {
    // Normalize the 16-bit amplitude to 0..1
    val level = (amplitude / 32767f).coerceIn(0f, 1f)
    // The 18dp top padding sits outside the tinted box and the 16dp padding inside it.
    Column(Modifier.fillMaxWidth().padding(top = 18.dp).background(RedSoft, RoundedCornerShape(19.dp)).padding(16.dp), Arrangement.Top, Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(11.dp).background(Color(0xFFE54867), CircleShape)); Spacer(Modifier.width(8.dp))
            Text("در حال ضبط", color = Red, fontWeight = FontWeight.Black)
        }
        Text(timeText(seconds), Modifier.padding(top = 8.dp), color = Ink, fontSize = 32.sp, fontWeight = FontWeight.Black)
        // For example, amplitude 16384 gives a level of about 0.5, so the scale is 21. Bar 0 is
        // then 8 + 4 = 12dp and bar 4 is 8 + 21 = 29dp. toInt truncates, so heights step in whole
        // dp.
        Row(Modifier.fillMaxWidth().height(46.dp).padding(horizontal = 18.dp), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
            // Bar height is 8dp plus a share of 6..36dp set by level. The share steps from 0.2 to
            // 1.0 by index % 5, so the pattern repeats every five bars. When silent, bars are
            // 9..14dp; at full level they are 15..44dp, which stays inside the 46dp row.
            repeat(13) { index -> val h = (8 + ((level * 30f + 6f) * ((index % 5 + 1) / 5f)).toInt()).dp; Box(Modifier.width(4.dp).height(h).background(Purple, RoundedCornerShape(5.dp))) }
        }
        // This shows the constant limit, not the current recording; timeText above still displays
        // seconds beyond it as given.
        PersianText("حداکثر ${fa(ActivationJourney.SPEAKING_SECONDS)} ثانیه", color = Muted, size = 10)
    }
}
