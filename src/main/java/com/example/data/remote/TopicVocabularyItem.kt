/*
 * Holds one vocabulary entry as three required strings: a phrase, its meaning and an example.
 */
package com.example.data.remote

data class TopicVocabularyItem(
    val phrase: String,
    val meaningFa: String,
    val example: String
)
