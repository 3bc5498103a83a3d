/*
 * Immutable state of one speaking evaluation: the question and its key, a running flag, the result
 * or error, and whether it came from cache.
 */
package com.example.ui.viewmodel

import com.example.data.remote.SpeakingEvaluation

data class SpeakingEvaluationUiState(
    val questionKey: String? = null,
    val question: String = "",
    val isRunning: Boolean = false,
    val result: SpeakingEvaluation? = null,
    val error: String? = null,
    val fromCache: Boolean = false
)
