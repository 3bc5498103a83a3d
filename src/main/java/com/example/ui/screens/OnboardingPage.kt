/*
 * Holds the content of one onboarding page: title, description, icon, accent color and card text.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class OnboardingPage(
    val title: String,
    val description: String,
    val icon: ImageVector,
    val accent: Color,
    val cardTitle: String,
    val cardText: String
)
