/*
 * Renders one roadmap row per level, marking it locked or current by comparing its rank in
 * LearnPathLogic.levelOrder with activeIndex; clicking opens that level's first unmastered lesson.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.LearnLesson
import com.example.data.model.LearnLessonProgress
import com.example.data.model.LearnPathLogic

/**
 * Item content of the roadmap list. Clicking a level opens its first lesson with mastery
 * below 80.
 */
internal class LearnRoadmapItemContent(
    private val items: List<String>,
    private val lessons: List<LearnLesson>,
    private val progress: Map<String, LearnLessonProgress>,
    private val activeIndex: Int,
    private val onOpenLesson: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val level = items[index]
        // A level missing from levelOrder gets rank -1, so it is never locked.
        val rank = LearnPathLogic.levelOrder.indexOf(level)
        val levelProgress = LearnPathLogic.levelProgress(level, lessons, progress)
        RoadmapCard(level, levelProgress, rank > activeIndex, rank == activeIndex) {
            // A lesson without a progress entry counts as mastery 0; if none qualifies, clicking
            // does nothing.
            lessons.firstOrNull { it.level == level && (progress[it.id]?.mastery ?: 0) < 80 }
                ?.let { onOpenLesson(it.id) }
        }
    }
}
