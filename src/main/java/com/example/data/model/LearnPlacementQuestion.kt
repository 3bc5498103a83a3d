/*
 * Holds one placement question's prompt, kind, options, an optional integer answer and accepted
 * strings.
 */
package com.example.data.model

data class LearnPlacementQuestion(
    val id: String,
    val prompt: String,
    val kind: String,
    val options: List<String>,
    val answer: Int?,
    val accepted: List<String>,
)
