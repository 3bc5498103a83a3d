/*
 * Groups one speaking evaluation: an overall band, five per-criterion bands as Doubles, the
 * transcript, summary and feedback lists, and an evaluation mode string.
 */
package com.example.data.remote

data class SpeakingEvaluation(
    val overallBand: Double,
    val relevanceBand: Double,
    val fluencyCoherenceBand: Double,
    val lexicalResourceBand: Double,
    val grammaticalRangeAccuracyBand: Double,
    val pronunciationBand: Double,
    val transcript: String,
    val summaryFa: String,
    val strengthsFa: List<String>,
    val priorityFixesFa: List<String>,
    val betterPhrases: List<String>,
    val evaluationMode: String
)
