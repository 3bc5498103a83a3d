/*
 * Holds a study plan's settings and its list of days; every field has a default, so it can be
 * built with no arguments.
 */
package com.example.data.remote

data class PersonalPlan(
    val createdAt: Long = 0L,
    val targetBand: Double = 7.0,
    val availableDays: Int = 0,
    val dailyMinutes: Int = 30,
    val examModule: String = "ACADEMIC",
    val examDate: String = "",
    val source: String = "balanced_start",
    val focusSkill: String? = null,
    val focusReasonFa: String = "",
    val days: List<PersonalPlanDay> = emptyList()
)
