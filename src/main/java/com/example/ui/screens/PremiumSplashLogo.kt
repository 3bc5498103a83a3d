/*
 * Suspends the caller while the logo's scale animates from its current value up to 1 over 520 ms
 * with fast-out, slow-in easing.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animatePremiumSplashLogo(
    logoScale: Animatable<Float, AnimationVector1D>
) {
    logoScale.animateTo(
        targetValue = 1f,
        animationSpec = tween(
            durationMillis = 520,
            easing = FastOutSlowInEasing
        )
    )
}
