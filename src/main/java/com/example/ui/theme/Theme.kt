/*
 * Supplies the app's colours and its Material theme from the single switch darkThemeEnabled. Each
 * colour is a getter that reads the switch on every access, so Compose code that reads a colour
 * during composition subscribes to the state and redraws when the switch flips. MyApplicationTheme
 * fills a Material colour scheme from the same getters, so components that use
 * MaterialTheme.colorScheme and those that use the colours directly always agree.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/** Light or dark for the whole app. The app root owns it; every colour below follows it. */
var darkThemeEnabled by mutableStateOf(false)

/**
 * Reads darkThemeEnabled at each call instead of caching it, which is what lets every colour below
 * follow the switch.
 */
private fun themed(light: Long, dark: Long) = Color(if (darkThemeEnabled) dark else light)

/**
 * These are getters, not stored vals: a stored val would keep the colour chosen at first access
 * and ignore later toggles.
 */
val navyDarkBg: Color get() = themed(0xFFF6F2FB, 0xFF0B1230)
val navySurface: Color get() = themed(0xFFFFFFFF, 0xFF141C3F)
val navySurfaceVariant: Color get() = themed(0xFFEEE9F6, 0xFF1E2752)
val cardBorder: Color get() = themed(0xFFE1DAEE, 0xFF2C3566)
val textPrimary: Color get() = themed(0xFF1D1B2C, 0xFFF1F3FF)
val textSecondary: Color get() = themed(0xFF5E5A72, 0xFFAEB4D6)
val primaryBlue: Color get() = themed(0xFF3F51B5, 0xFF8C9BFF)
val softPurple: Color get() = themed(0xFF7E57C2, 0xFFB39DDB)
val accentTeal: Color get() = themed(0xFF00897B, 0xFF4DD0C0)
val accentGreen: Color get() = themed(0xFF2E7D32, 0xFF69D27A)
val accentOrange: Color get() = themed(0xFFEF6C00, 0xFFFFB74D)
val accentRed: Color get() = themed(0xFFC62828, 0xFFFF6E6E)

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    // Both branches pass the same getters, whose values the switch has already chosen; the two
    // builders differ only in their defaults for slots not named here.
    val colors = if (darkThemeEnabled) {
        darkColorScheme(primary = primaryBlue, secondary = accentTeal, tertiary = softPurple, background = navyDarkBg,
            surface = navySurface, surfaceVariant = navySurfaceVariant, onBackground = textPrimary,
            onSurface = textPrimary, onSurfaceVariant = textSecondary, outline = cardBorder, error = accentRed)
    } else {
        lightColorScheme(primary = primaryBlue, secondary = accentTeal, tertiary = softPurple, background = navyDarkBg,
            surface = navySurface, surfaceVariant = navySurfaceVariant, onBackground = textPrimary,
            onSurface = textPrimary, onSurfaceVariant = textSecondary, outline = cardBorder, error = accentRed)
    }
    // Everything inside content that reads MaterialTheme.colorScheme gets the scheme built above.
    MaterialTheme(colorScheme = colors, content = content)
}
