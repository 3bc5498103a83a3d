/*
 * Both questionNumber and fixedValue default to null, so a row with only a label is valid.
 */
package com.example.data.model

data class ListeningCompletionRow(
    val label: String,
    val questionNumber: Int? = null,
    val trailingText: String = "",
    val fixedValue: String? = null,
)
