/*
 * Possible states of a speaking exercise, including recording, evaluation and Error.
 */
package com.example.ui.screens

internal enum class SpeakingPhase {
    Ready,
    Recording,
    Recorded,
    Evaluating,
    Evaluated,
    Error
}
