/*
 * Labelled listening visual built from landmark and answer-spot points, with entranceLabel
 * defaulting to "ENTRANCE".
 */
package com.example.data.model

data class ListeningVisual(
    val title: String,
    val instruction: String,
    val landmarks: List<ListeningVisualPoint>,
    val answerSpots: List<ListeningVisualPoint>,
    val entranceLabel: String = "ENTRANCE",
)
