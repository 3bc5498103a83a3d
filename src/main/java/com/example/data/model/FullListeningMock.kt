/*
 * Holds one listening test. questions concatenates every part's questions in part order on each
 * access.
 */
package com.example.data.model

data class FullListeningMock(
    val id: String,
    val title: String,
    val durationMinutes: Int,
    val parts: List<ListeningPart>,
    val module: String = "academic"
) {
    val questions: List<PracticeQuestion>
        get() = parts.flatMap { it.questions }
}
