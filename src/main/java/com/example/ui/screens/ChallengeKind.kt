/*
 * Holds a challenge's key, title and default target, compared by value.
 */
package com.example.ui.screens

internal data class ChallengeKind(
    val key: String,
    val title: String,
    val defaultTarget: String
)
