/*
 * Holds exam plan settings; the defaults are the ACADEMIC module, band 7.0 and 30 daily minutes.
 */
package com.example.data.remote

data class PersonalPlanProfile(
    val examModule: String = "ACADEMIC",
    val targetBand: Double = 7.0,
    val examDate: String = "",
    val dailyMinutes: Int = 30,
    val setupCompletedAt: String? = null,
    val updatedAt: String? = null
)
