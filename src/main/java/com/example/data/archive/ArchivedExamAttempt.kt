/*
 * Describes one finished exam attempt as an immutable value, with its skill, source, completion
 * time and optional scores.
 */
package com.example.data.archive

import com.example.data.model.IeltsSkill

/**
 * Score, total and bandScore are null unless supplied; answers and diagnostics default to empty
 * lists.
 */
data class ArchivedExamAttempt(
    val id: String,
    val skill: IeltsSkill,
    val sourceId: String,
    val title: String,
    val completedAt: Long,
    val score: Int? = null,
    val total: Int? = null,
    val bandScore: Double? = null,
    val answers: List<ArchivedAnswer> = emptyList(),
    val diagnostics: List<ArchivedDiagnostic> = emptyList(),
    val writtenResponse: String = "",
    val noteFa: String = ""
)
