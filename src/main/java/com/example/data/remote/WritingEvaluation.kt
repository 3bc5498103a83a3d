/*
 * Holds one writing evaluation as a value with read-only properties: an overall band, four
 * criterion bands, feedback text, and lists of corrections, rewrites, vocabulary and exercises;
 * nothing is computed here.
 */
package com.example.data.remote

/**
 * Only the first eleven properties are required and the rest have defaults, so callers can build
 * one from the core scores and feedback alone, and the data class copy can change single fields.
 */
data class WritingEvaluation(
    val overallBand: Double,
    val taskCriterionBand: Double,
    val coherenceCohesionBand: Double,
    val lexicalResourceBand: Double,
    val grammaticalRangeAccuracyBand: Double,
    val summaryFa: String,
    val strengthsFa: List<String>,
    val priorityFixesFa: List<String>,
    val sentenceCorrections: List<SentenceCorrection>,
    val improvedOutlineFa: List<String>,
    val evaluationMode: String,
    val criterionAdviceFa: WritingCriterionAdvice = WritingCriterionAdvice(),
    val practicePlanFa: List<String> = emptyList(),
    val naturalRewrites: List<NaturalSentenceRewrite> = emptyList(),
    val topicVocabulary: List<TopicVocabularyItem> = emptyList(),
    val usefulStructures: List<String> = emptyList(),
    val grammarExercises: List<GrammarExercise> = emptyList(),
    val improvedEssay: String = "",
    val improvedEssayBand: Double = 0.0,
    val improvedEssayNoteFa: String = "",
    val redlineSegments: List<RedlineSegment> = emptyList(),
    val isPartial: Boolean = false
)
