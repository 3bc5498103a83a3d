/*
 * One placement task: skill, type, numeric difficulty, context, optional audio and its questions.
 */
package com.example.data.model

data class LearnPlacementTask(
    val id: String,
    val skill: String,
    val type: String,
    val difficulty: Double,
    val context: String,
    val audio: String?,
    val questions: List<LearnPlacementQuestion>,
)
