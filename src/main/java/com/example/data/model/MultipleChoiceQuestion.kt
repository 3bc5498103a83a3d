/*
 * Multiple-choice question pairing its options list with an Int correctIndex and explanationFa
 * text.
 */
package com.example.data.model

data class MultipleChoiceQuestion(
    val prompt: String,
    val options: List<String>,
    val correctIndex: Int,
    val explanationFa: String,
)
