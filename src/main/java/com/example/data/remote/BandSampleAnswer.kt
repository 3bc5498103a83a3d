package com.example.data.remote

/**
 * Holds an answer text with an integer band and a whyFa string; all three are required.
 */
data class BandSampleAnswer(
    val band: Int,
    val answer: String,
    val whyFa: String
)
