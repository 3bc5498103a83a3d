/*
 * Holds one multiple-choice question with its option texts, an Int answer, explanation and tag.
 */
package com.example.data.model

data class LearnQuestion(
    val id: String,
    val prompt: String,
    val options: List<String>,
    val answer: Int,
    val explanation: String,
    val tag: String,
)
