package com.example.data.model

/**
 * One flashcard of the study deck. boxIndex 0 is a card not studied yet; 1 to 5 are the Leitner
 * boxes.
 */
data class Collocation(
    val id: Int,
    val category: String,
    val english: String,
    val meaningFa: String,
    val example: String,
    val boxIndex: Int = 0
)
