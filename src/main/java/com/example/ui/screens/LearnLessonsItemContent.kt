package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.LearnLesson
import com.example.data.model.LearnLessonProgress
import com.example.data.model.LearnPathLogic

/**
 * Item content of the lessons list. A lesson whose level ranks above the active level is
 * locked and does not open on click.
 */
internal class LearnLessonsItemContent(
    private val items: List<LearnLesson>,
    private val progress: Map<String, LearnLessonProgress>,
    private val activeRank: Int,
    private val onOpenLesson: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val lesson = items[index]
        val prog = progress[lesson.id]
        // indexOf yields -1 for a level missing from levelOrder.
        val lessonRank = LearnPathLogic.levelOrder.indexOf(lesson.level)
        // Strictly above, so lessons of the active level itself stay open.
        val locked = lessonRank > activeRank
        LessonListCard(lesson, prog, locked) {
            // A locked card still shows; only its click is dropped.
            if (!locked) onOpenLesson(lesson.id)
        }
    }
}
