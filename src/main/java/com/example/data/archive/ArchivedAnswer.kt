/*
 * Holds one archived answer, where only number, question and userAnswer are required and the rest
 * default to empty or null.
 */
package com.example.data.archive

data class ArchivedAnswer(
    val number: Int,
    val question: String,
    val userAnswer: String,
    val correctAnswer: String = "",
    val isCorrect: Boolean? = null,
    val questionType: String = "",
    val audioPath: String = "",
    val bandScore: Double? = null,
    val feedbackFa: String = ""
)
