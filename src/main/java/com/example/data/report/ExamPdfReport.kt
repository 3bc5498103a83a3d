/*
 * Holds one exam result: a score out of a total, per-question rows and an analysis. The score
 * label, candidate text and task prompt may be null.
 */
package com.example.data.report

import com.example.data.model.IeltsSkill

data class ExamPdfReport(
    val reportId: String,
    val skill: IeltsSkill,
    val title: String,
    val score: Int,
    val total: Int,
    val scoreLabel: String? = null,
    val rows: List<ReportAnswerRow>,
    val analysis: ExamPerformanceAnalysis,
    val candidateText: String? = null,
    val taskPrompt: String? = null
)
