/*
 * Holds one reading test. questions concatenates every passage's questions in passage order on
 * each access.
 */
package com.example.data.model

data class FullReadingMock(
    val id: String,
    val title: String,
    val durationMinutes: Int,
    val passages: List<ReadingPassage>,
    val module: String = "academic"
) {
    val questions: List<PracticeQuestion>
        get() = passages.flatMap { it.questions }
}
