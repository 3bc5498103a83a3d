/*
 * Immutable record of a listening exercise whose collocations default to an empty list when
 * omitted.
 */
package com.example.data.model

data class ListeningExercise(
    val id: String,
    val title: String,
    val section: String,
    val audioScript: String,
    val questions: List<MultipleChoiceQuestion>,
    val source: PracticeSource,
    val collocations: List<IeltsCollocation> = emptyList(),
)
