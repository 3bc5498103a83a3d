/*
 * Describes one answered question; isCorrect is stored as given, not computed by comparing
 * userAnswer with correctAnswer.
 */
package com.example.data.report

data class ReportAnswerRow(
    val number: Int,
    val questionType: String,
    val question: String,
    val userAnswer: String,
    val correctAnswer: String,
    val isCorrect: Boolean,
    val explanationFa: String
)
