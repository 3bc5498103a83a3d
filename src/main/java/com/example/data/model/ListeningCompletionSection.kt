/*
 * Groups an ordered list of rows under one title inside a ListeningCompletionPaper.
 */
package com.example.data.model

data class ListeningCompletionSection(
    val title: String,
    val rows: List<ListeningCompletionRow>,
)
