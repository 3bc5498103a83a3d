package com.example.ui.viewmodel

import com.example.data.remote.WritingEvaluation

/** UI state for one writing task's AI evaluation. */
data class WritingEvaluationUiState(
    val taskId: String? = null,
    val taskTitle: String = "",
    val isRunning: Boolean = false,
    val result: WritingEvaluation? = null,
    val error: String? = null,
    val fromCache: Boolean = false,
)
