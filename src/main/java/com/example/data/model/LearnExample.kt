/*
 * Holds one example as three strings: en, fa and a note.
 */
package com.example.data.model

data class LearnExample(
    val en: String,
    val fa: String,
    val note: String
)
