/*
 * Groups band estimates, attempt counts, per-skill stats keyed by string, evidence, patterns,
 * missions and forecasts into one value.
 */
package com.example.data.remote

/**
 * Every property has a default, so it can be built with no arguments: the band estimates and
 * evidence stay null, counts start at zero and targetBand at 7.0.
 */
data class TwinAnalysisData(
    val estimatedBand: Double? = null,
    val overallAverageBand: Double? = null,
    val scoredAttemptCount: Int = 0,
    val targetBand: Double = 7.0,
    val dataSufficiency: String = "none",
    val confidence: Int = 0,
    val summaryFa: String = "",
    val stats: Map<String, TwinSkillStatData> = emptyMap(),
    val strength: TwinEvidenceData? = null,
    val priorityWeakness: TwinEvidenceData? = null,
    val patterns: List<TwinPatternData> = emptyList(),
    val missions: List<TwinMissionData> = emptyList(),
    val forecast: List<TwinForecastData> = emptyList(),
    val attemptCount: Int = 0,
    val dueCards: Int = 0
)
