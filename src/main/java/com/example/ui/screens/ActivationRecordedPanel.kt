/*
 * Shows the panel that appears once a speaking answer has been recorded: a status line with the
 * recording length and a round play/stop button. The composable is stateless. It draws seconds and
 * isPlaying exactly as given and hands taps to onPlay, so the caller owns the player and its
 * playing state.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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

/**
 * Green colours the title and the play glyph, while GreenSoft fills the whole panel behind them.
 */
private val Green = Color(0xFF168A5B)


private val GreenSoft = Color(0xFFE9F8F1)

// Recorded-audio panel: a soft rounded row with a title, the elapsed duration
// and a circular play/pause button.
@Composable
internal fun RecordedPanel(seconds: Int, isPlaying: Boolean, onPlay: () -> Unit) {
    // Modifier order matters: the top padding comes before the background, so it leaves a gap
    // outside the green shape, while the 15dp padding after it insets the content inside the
    // shape.
    Row(
        Modifier.fillMaxWidth().padding(top = 18.dp).background(GreenSoft, RoundedCornerShape(18.dp)).padding(15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text("ضبط آماده تحلیل است", color = Green, fontWeight = FontWeight.Black)
            // The duration shown is the value passed in; the panel does not count time itself.
            Text("مدت: ${fa(seconds)} ثانیه", color = Muted, fontSize = 10.sp)
        }
        // The panel keeps no playback state, so a tap only calls onPlay and the caller must flip
        // isPlaying for the glyph to change.
        Surface(
            onClick = onPlay,
            shape = CircleShape,
            color = Color.White,
            border = BorderStroke(1.dp, Color(0xFFCBEBDD))
        ) {
            // The padding is inside the circle and sets its size around the glyph.
            Text(
                if (isPlaying) "■" else "▶",
                Modifier.padding(13.dp),
                color = Green
            )
        }
    }
}
