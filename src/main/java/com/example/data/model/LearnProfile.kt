/*
 * Holds a learner's settings, all defaulted, so LearnProfile() alone gives a usable starting
 * profile.
 */
package com.example.data.model

data class LearnProfile(
    val name: String = "زبان‌آموز باندیو",
    val currentLevel: String = "A2",
    val levelSource: String = "temporary",
    val targetBand: Double = 7.0,
    val dailyMinutes: Int = 45,
    val largeFont: Boolean = false,
)
