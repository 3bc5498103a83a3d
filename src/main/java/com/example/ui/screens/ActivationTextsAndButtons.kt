/*
 * Holds the text and button building blocks shared by the journey screens. English content is
 * drawn left to right through a local LayoutDirection override, while Persian content goes through
 * PersianText, so one screen can mix both. PrimaryButton and SecondaryButton are full-width
 * actions of fixed height with their top gap built into the modifiers, and ChoiceButton is the
 * selectable answer row used by the exercises.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val Ink = Color(0xFF1B2335)
private val Purple = Color(0xFF7047EB)
private val PurpleSoft = Color(0xFFF1ECFF)
/**
 * Line is the border of an unselected ChoiceButton; a selected one switches to Purple.
 */
private val Line = Color(0xFFE7E4EF)

/**
 * Draws short 11sp English labels at full width with a 3dp gap above.
 */
@Composable
internal fun EnglishLabelContent(s: String) {
    // No direction override here, so the caller's layout direction applies. TextAlign.Left is
    // absolute and still pins the text to the left edge under right-to-left.
    Text(
        s,
        color = Ink,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Left,
        modifier = Modifier.fillMaxWidth().padding(top = 3.dp),
    )
}

/**
 * The 12dp vertical padding belongs to the text itself, so two EnglishText calls in a row sit 24dp
 * apart.
 */
@Composable
internal fun EnglishText(s: String) {
    // Forces left-to-right so the English string keeps its own word and punctuation order even
    // when the surrounding screen runs right-to-left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Text(
            s,
            color = Ink,
            fontSize = 14.sp,
            textAlign = TextAlign.Left,
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        )
    }
}

@Composable
internal fun EnglishBlock(s: String) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // Modifier order matters. The first padding keeps the 14dp gap outside the tinted box, and
        // the second adds 16dp inside it.
        Text(
            s,
            color = Color(0xFF283046),
            fontSize = 14.sp,
            textAlign = TextAlign.Left,
            lineHeight = 23.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp)
                .background(Color(0xFFF8F7FC), RoundedCornerShape(17.dp))
                .padding(16.dp),
        )
    }
}

/**
 * selected only changes the fill and border; the caller tracks which choice is selected and passes
 * that back in.
 */
@Composable
internal fun ChoiceButton(s: String, selected: Boolean, ltr: Boolean = false, onClick: () -> Unit) {
    // Padding comes before clickable, so the 9dp gap above each choice does not react to taps.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(top = 9.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(15.dp),
        color = if (selected) PurpleSoft else Color.White,
        border = BorderStroke(1.dp, if (selected) Purple else Line),
    ) {
        // ltr picks the left-to-right Text path for English choices. The default uses PersianText.
        if (ltr) {
            // fillMaxWidth lets TextAlign.Left put English choices at the row's left edge.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Text(
                    s,
                    color = Ink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Left,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 14.dp),
                )
            }
        } else {
            // Unlike the English branch, this Persian branch passes no fillMaxWidth.
            PersianText(
                s,
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 14.dp),
                color = Ink,
                size = 12,
                weight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * With enabled false, the button shows the grey container and ignores taps. Padding comes before
 * height, so the 15dp gap lies outside the 54dp button, taking 69dp in total.
 */
@Composable
internal fun PrimaryButton(s: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(top = 15.dp).height(54.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Purple,
            disabledContainerColor = Color(0xFFD8D2E9),
        ),
    ) {
        // The colour is fixed to white, so the label stays white on the disabled background too.
        Text(s, fontWeight = FontWeight.Black, color = Color.White)
    }
}

/**
 * There is no enabled flag, so the button is always tappable. Its 9dp gap and 50dp height make it
 * sit closer to the previous item and smaller than PrimaryButton.
 */
@Composable
internal fun SecondaryButton(s: String, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(top = 9.dp).height(50.dp),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, Color(0xFFD8D2E9)),
    ) {
        // The label is a RowScope extension because OutlinedButton's content lambda runs in
        // RowScope.
        secondaryButtonLabel(s)
    }
}

@Composable
private fun RowScope.secondaryButtonLabel(label: String) {
    // The grey colour is set explicitly, so the text does not take the button's default content
    // colour.
    Text(label, color = Color(0xFF929AAC))
}
