/*
 * Holds one lesson's title and explanation in En and Fa forms side by side, along with its
 * key-point pairs and exercises.
 */
package com.example.data.model

data class BilingualLesson(
    val id: String,
    val area: EducationArea,
    val titleEn: String,
    val titleFa: String,
    val explanationEn: String,
    val explanationFa: String,
    val keyPoints: List<Pair<String, String>>,
    val exercises: List<LessonExercise>
)
