/*
 * Describes one tutorial page; revision and autoLaunchWhenNew drive TutorialStore's seen checks
 * and auto-launch choice.
 */
package com.example.ui.tutorial

import androidx.annotation.DrawableRes

data class TutorialPage(
    val id: String,
    val title: String,
    val description: String,
    val steps: List<String>,
    @DrawableRes val imageRes: Int,
    val revision: Int = 1,
    val autoLaunchWhenNew: Boolean = false
)
