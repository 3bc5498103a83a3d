/*
 * Describes one forecast. Only minutes and caveatFa are non-null, and they default to 30 and an
 * empty string.
 */
package com.example.data.remote

data class TwinForecastData(
    val minutes: Int = 30,
    val predictedBand: Double? = null,
    val daysToTarget: Int? = null,
    val probability: Int? = null,
    val caveatFa: String = ""
)
