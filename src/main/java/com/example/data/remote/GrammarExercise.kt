package com.example.data.remote

/** An exercise for one grammar focus. */
data class GrammarExercise(
    val focusFa: String,
    val question: String,
    val answer: String,
    val explanationFa: String,
)
