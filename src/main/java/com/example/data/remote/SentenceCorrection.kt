/*
 * Holds an original sentence, its corrected form and a reason.
 */
package com.example.data.remote

data class SentenceCorrection(
    val original: String,
    val corrected: String,
    val reasonFa: String
)
