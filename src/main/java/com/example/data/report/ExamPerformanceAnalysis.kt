/*
 * Groups a summary with lists of strengths, weaknesses and next steps; the offline-fallback flag
 * defaults to false.
 */
package com.example.data.report

data class ExamPerformanceAnalysis(
    val summaryFa: String,
    val strengthsFa: List<String>,
    val weaknessesFa: List<String>,
    val nextStepsFa: List<String>,
    val usedOfflineFallback: Boolean = false
)
