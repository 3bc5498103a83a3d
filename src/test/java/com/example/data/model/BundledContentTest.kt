/*
 * Checks the bundled practice content and its rules without an activity. It covers answer
 * normalising in `PracticeQuestion.isCorrect`, the size and completeness of
 * `ExtendedExamCatalog`'s objective questions, writing and speaking limits, a reading plan's
 * answer labels, and topic-matched collocations.
 */
package com.example.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BundledContentTest {
    @Test
    fun answersAreCheckedAfterNormalising() {
        val question = PracticeQuestion(1, PracticeQuestionKind.SHORT_ANSWER, "", "Price?", acceptedAnswers = listOf("the 5", "five"), explanationFa = "")
        // Case, outer spaces, trailing punctuation and the pound sign are ignored, so this matches
        // "the 5".
        assertTrue(question.isCorrect("  The £5, "))
        assertTrue(question.isCorrect("FIVE"))
        assertTrue(question.isCorrect("£ five ."))
        assertFalse(question.isCorrect("the 6"))
        // With no accepted answers, even an empty reply is wrong.
        assertFalse(question.copy(acceptedAnswers = emptyList()).isCorrect(""))
    }

    @Test
    fun everyBundledObjectiveQuestionKeepsItsAnswerAndExplanation() {
        val questions = ExtendedExamCatalog.readingMocks.flatMap { it.questions } + ExtendedExamCatalog.listeningMocks.flatMap { it.questions }
        // All reading and listening mock questions together must number 80.
        assertEquals(80, questions.size)
        questions.forEach { question ->
            assertTrue(question.prompt, question.acceptedAnswers.any { it.isNotBlank() })
            assertTrue(question.prompt, question.explanationFa.isNotBlank())
        }
        // Parts must be numbered 1, 2, 3 in list order, and each needs a script.
        ExtendedExamCatalog.listeningMocks.single().parts.forEachIndexed { index, part ->
            assertEquals(index + 1, part.number)
            assertTrue(part.script.isNotBlank())
        }
    }

    @Test
    fun writingAndSpeakingTasksKeepTheirTitlesTypesAndLimits() {
        IeltsPracticeData.writing.forEach { task ->
            assertTrue(task.id, task.title.isNotBlank() && "Task" in task.taskType)
            // The minimum word count follows the task type: 150 for Task 1 and 250 otherwise.
            assertEquals(task.id, if ("Task 1" in task.taskType) 150 else 250, task.minimumWords)
            assertTrue(task.planningTips.isNotEmpty() && task.checklist.isNotEmpty())
        }
        val (task1, task2) = ExtendedExamCatalog.writingTasks
        // Destructuring takes the first two writing tasks: 150 words in 20 minutes, then 250 words
        // in 40.
        assertEquals(listOf(150, 20, 250, 40), listOf(task1.minimumWords, task1.targetMinutes, task2.minimumWords, task2.targetMinutes))
        IeltsPracticeData.speaking.forEach { assertTrue(it.id, it.prompt.isNotBlank() && it.speakingSeconds > it.preparationSeconds) }
        val mock = ExtendedExamCatalog.speakingMocks.single()
        assertTrue(mock.part2CueCard.startsWith(mock.part2Title) && mock.collocations.isNotEmpty())
    }

    @Test
    fun theRiversideEntranceHasItsOwnMarkerOnThePlan() {
        val passage = StandardExamFactory.reading(2, FullMockData.readingMock).passages.first()
        // The first six answers, in order, must match the labels of the plan's answer spots.
        val labels = passage.questions.take(6).map { it.acceptedAnswers.single() }
        assertEquals(passage.visual!!.answerSpots.map { it.label }, labels)
    }

    @Test
    fun collocationsFollowTheTopicTheQuestionAsksAbout() {
        // The work-from-home disadvantage question must bring up a collocation about challenge, so
        // the phrases follow the question's topic.
        val speaking = SpeakingQuestionBankV52.forQuestion("What are the disadvantages of working from home?", 3).map { it.phrase }
        assertTrue(speaking.toString(), "pose a serious challenge" in speaking)
        val prompt = "Some people work from home. What measures could make this easier? Give reasons for your answer."
        val writing = WritingCollocationV4.forRaw("extended_writing_task2_1", "Academic Writing Task 2", "t", prompt).map { it.phrase }
        assertTrue(writing.toString(), "implement targeted measures" in writing)
    }
}
