/*
 * Holds one topic phrase together with its meaningFa text and an example.
 */
package com.example.data.model

data class TopicLanguageItem(
    val phrase: String,
    val meaningFa: String,
    val example: String
)
