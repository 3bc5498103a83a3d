/*
 * Tracks practice counts and answer totals for one skill.
 */
package com.example.data.model

data class SkillProgress(
    val sessions: Int = 0,
    val correctAnswers: Int = 0,
    val totalAnswers: Int = 0,
    val lastPracticedDate: String = "",
) {
    /**
     * Integer division truncates, so 2 of 3 gives 66; no answers gives 0.
     */
    val accuracy: Int get() = if (totalAnswers == 0) 0 else correctAnswers * 100 / totalAnswers
}
