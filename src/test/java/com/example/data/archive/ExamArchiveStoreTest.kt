/*
 * Tests `ExamArchiveStore` directly: the order of saved attempts, dropping a repeated attempt,
 * reloading from a new instance, and reading a damaged file. Each attempt is a one-answer Reading
 * record, and only the id, time and answers change.
 */
package com.example.data.archive

import com.example.data.model.IeltsSkill
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExamArchiveStoreTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A single correct answer, shared by the attempts below unless one passes its own.
     */
    private val answers = listOf(ArchivedAnswer(1, "Q1", "cat", correctAnswer = "cat", isCorrect = true))

    private fun attempt(id: String, at: Long, answers: List<ArchivedAnswer> = this.answers) =
        ArchivedExamAttempt(id, IeltsSkill.READING, "reading_1", "Reading 1", at, score = 1, total = 1, bandScore = 2.5, answers = answers)

    @Test
    fun attemptsAreKeptNewestFirstAndRepeatsAreIgnored() {
        val store = ExamArchiveStore(context)
        store.add(attempt("a", 1_000_000L))
        store.add(attempt("b", 1_030_000L))
        val afterRepeat = store.add(attempt("c", 2_000_000L, answers = listOf(answers[0].copy(userAnswer = "dog", isCorrect = false))))
        // Attempt b, 30 000 ms after a and with the same answers, is dropped as a repeat. Attempt
        // c differs in its answer and comes first as the newest.
        assertEquals(listOf("c", "a"), afterRepeat.map { it.id })
        val reloaded = ExamArchiveStore(context).load()
        // A new store instance reads the same list back, so `add` writes the list it returns.
        assertEquals(afterRepeat, reloaded)
        assertEquals(false, reloaded.first().answers.single().isCorrect)
    }

    @Test
    fun anUnreadableArchiveReadsAsEmpty() {
        File(context.filesDir, "exam_history").mkdirs()
        // A file cut off mid-JSON gives an empty list, not an exception.
        File(context.filesDir, "exam_history/archive_v1.json").writeText("[{\"id\": ")
        assertTrue(ExamArchiveStore(context).load().isEmpty())
    }
}
