/*
 * Bundles a reading passage with its questions and source details, plus collocations that default
 * to an empty list.
 */
package com.example.data.model

data class ReadingExercise(
    val id: String,
    val title: String,
    val level: String,
    val targetMinutes: Int,
    val passage: String,
    val questions: List<MultipleChoiceQuestion>,
    val source: PracticeSource,
    val collocations: List<IeltsCollocation> = emptyList()
)
