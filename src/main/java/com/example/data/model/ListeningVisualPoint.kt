/*
 * Labelled point at float x and y, used for ListeningVisual landmarks and answer spots.
 */
package com.example.data.model

data class ListeningVisualPoint(
    val label: String,
    val x: Float,
    val y: Float,
)
