/*
 * Holds one complete speaking mock as immutable data: question lists for three parts plus optional
 * vocabulary, collocations and a sample answer.
 */
package com.example.data.model

/**
 * Defaults give 60 seconds to prepare and 120 to speak.
 */
data class SpeakingMock(
    val id: String,
    val title: String,
    val part1Questions: List<String>,
    val part2Title: String,
    val part2CueCard: String,
    val part2FollowUp: String,
    val part3Questions: List<String>,
    val preparationSeconds: Int = 60,
    val speakingSeconds: Int = 120,
    val vocabulary: List<String> = emptyList(),
    val collocations: List<IeltsCollocation> = emptyList(),
    val questionCollocations: Map<String, List<IeltsCollocation>> = emptyMap(),
    val module: String = "academic",
    val sampleAnswer: String = ""
)
