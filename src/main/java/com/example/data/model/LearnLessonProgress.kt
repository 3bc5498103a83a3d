/*
 * Per-lesson progress counters, all zero when constructed without arguments.
 */
package com.example.data.model

data class LearnLessonProgress(
    val mastery: Int = 0,
    val attempts: Int = 0,
    val lastScore: Int = 0
)
