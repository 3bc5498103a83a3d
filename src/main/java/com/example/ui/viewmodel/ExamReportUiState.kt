/*
 * Immutable state of the objective report: its source, a running flag, the report, and an error or
 * notice.
 */
package com.example.ui.viewmodel

import com.example.data.report.ExamPdfReport

data class ExamReportUiState(
    val sourceId: String? = null,
    val isRunning: Boolean = false,
    val result: ExamPdfReport? = null,
    val error: String? = null,
    val notice: String? = null,
)
