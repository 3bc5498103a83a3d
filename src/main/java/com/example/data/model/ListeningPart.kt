/*
 * Immutable record of one numbered listening part with its script, speaker names, questions and
 * source.
 */
package com.example.data.model

/**
 * Visual, completion paper and image data default to null, and preparationSeconds defaults to 30.
 */
data class ListeningPart(
    val number: Int,
    val title: String,
    val contextFa: String,
    val script: String,
    val speakerNames: List<String>,
    val questions: List<PracticeQuestion>,
    val source: PracticeSource,
    val visual: ListeningVisual? = null,
    val completionPaper: ListeningCompletionPaper? = null,
    val visualImageData: String? = null,
    val preparationSeconds: Int = 30,
)
