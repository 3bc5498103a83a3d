/*
 * Top of a nested model: a paper holds sections, and each section holds rows.
 */
package com.example.data.model

data class ListeningCompletionPaper(
    val title: String,
    val instruction: String,
    val sections: List<ListeningCompletionSection>,
)
