/*
 * Holds one numbered reading text with its questions, source and optional visual.
 */
package com.example.data.model

data class ReadingPassage(
    val number: Int,
    val title: String,
    val text: String,
    val questions: List<PracticeQuestion>,
    val source: PracticeSource,
    val visual: ListeningVisual? = null,
    val visualImageData: String? = null,
)
