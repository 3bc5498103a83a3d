/*
 * Describes one speaking task with its part, prompt, follow-ups, timings in seconds and source.
 */
package com.example.data.model

data class SpeakingTask(
    val id: String,
    val part: String,
    val title: String,
    val prompt: String,
    val followUps: List<String>,
    val preparationSeconds: Int,
    val speakingSeconds: Int,
    val source: PracticeSource,
    val collocations: List<IeltsCollocation> = emptyList()
)
