/*
 * Pairs a piece of text with a flag marking whether it changed.
 */
package com.example.data.remote

data class RedlineSegment(
    val text: String,
    val changed: Boolean
)
