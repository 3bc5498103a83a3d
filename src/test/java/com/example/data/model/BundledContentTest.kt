package com.example.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BundledContentTest {
    @Test
    fun answersAreCheckedAfterNormalising() {
        val question = PracticeQuestion(1, PracticeQuestionKind.SHORT_ANSWER, "", "Price?", acceptedAnswers = listOf("the 5", "five"), explanationFa = "")
        assertTrue(question.isCorrect("  The £5, "))
        assertTrue(question.isCorrect("FIVE"))
        assertFalse(question.isCorrect("the 6"))
        assertFalse(question.copy(acceptedAnswers = emptyList()).isCorrect(""))
    }

    @Test
    fun everyBundledObjectiveQuestionKeepsItsAnswerAndExplanation() {
        val questions = ExtendedExamCatalog.readingMocks.flatMap { it.questions } + ExtendedExamCatalog.listeningMocks.flatMap { it.questions }
        assertEquals(80, questions.size)
        questions.forEach { question ->
            assertTrue(question.prompt, question.acceptedAnswers.any { it.isNotBlank() })
            assertTrue(question.prompt, question.explanationFa.isNotBlank())
        }
        ExtendedExamCatalog.listeningMocks.single().parts.forEachIndexed { index, part ->
            assertEquals(index + 1, part.number)
            assertTrue(part.script.isNotBlank())
        }
    }

    @Test
    fun writingAndSpeakingTasksKeepTheirTitlesTypesAndLimits() {
        IeltsPracticeData.writing.forEach { task ->
            assertTrue(task.id, task.title.isNotBlank() && "Task" in task.taskType)
            assertEquals(task.id, if ("Task 1" in task.taskType) 150 else 250, task.minimumWords)
            assertTrue(task.planningTips.isNotEmpty() && task.checklist.isNotEmpty())
        }
        val (task1, task2) = ExtendedExamCatalog.writingTasks
        assertEquals(listOf(150, 20, 250, 40), listOf(task1.minimumWords, task1.targetMinutes, task2.minimumWords, task2.targetMinutes))
        IeltsPracticeData.speaking.forEach { assertTrue(it.id, it.prompt.isNotBlank() && it.speakingSeconds > it.preparationSeconds) }
        val mock = ExtendedExamCatalog.speakingMocks.single()
        assertTrue(mock.part2CueCard.startsWith(mock.part2Title) && mock.collocations.isNotEmpty())
    }
}
