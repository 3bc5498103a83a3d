/*
 * Holds a placement outcome: overall, reading and listening levels, theta, three se values, a
 * confidence string, per-skill answer counts and a duration.
 */
package com.example.data.model

data class LearnPlacementResult(
    val overallLevel: String,
    val readingLevel: String,
    val listeningLevel: String,
    val theta: Double,
    val se: Double,
    val readingSe: Double,
    val listeningSe: Double,
    val confidence: String,
    val answered: Int,
    val readingAnswered: Int,
    val listeningAnswered: Int,
    val durationSeconds: Long,
)
