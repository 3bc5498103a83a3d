/*
 * Holds one teaching block: a title, body text and a separate list of point strings.
 */
package com.example.data.model

data class LearnTeachSection(
    val title: String,
    val body: String,
    val points: List<String>,
)
