/*
 * Holds an exercise in English and Farsi pairs; unlike LearnQuestion, the correct answer is stored
 * as text.
 */
package com.example.data.model

data class LessonExercise(
    val id: String,
    val promptEn: String,
    val promptFa: String,
    val options: List<String>,
    val correctAnswer: String,
    val explanationEn: String,
    val explanationFa: String,
)
