package com.example.data.model

/**
 * The active level starts at the profile's placed level (C1 maps to B2, unknown
 * levels to A1) and moves forward past every level whose lessons are all mastered
 * (mastery 80+). A level without any lessons stops the walk, and B2 is the last level.
 */
object LearnPathLogic {
    val levelOrder = listOf("A1", "A2", "B1", "B2")
    val levelDays = mapOf("A1" to 30, "A2" to 45, "B1" to 60, "B2" to 60)
    val levelTitles = mapOf(
        "A1" to "پایه ضروری",
        "A2" to "ساخت پایه محکم",
        "B1" to "ورود به سطح میانی",
        "B2" to "آمادگی آکادمیک",
    )

    fun activeLevel(profile: LearnProfile, lessons: List<LearnLesson>, progress: Map<String, LearnLessonProgress>): String {
        val placed = profile.currentLevel
        val maxIndex = levelOrder.size - 1
        var i = when {
            placed == "C1" -> maxIndex
            // A null level fails the `in` check, so the !! only runs on a listed level.
            placed in levelOrder -> levelOrder.indexOf(placed!!)
            else -> 0
        }
        while (i < maxIndex) {
            val lvl = levelOrder[i]
            val inLevel = lessons.filter { it.level == lvl }
            // Lessons with no progress entry count as mastery 0.
            if (inLevel.isNotEmpty() && inLevel.all { (progress[it.id]?.mastery ?: 0) >= 80 }) i++ else break
        }
        return levelOrder[i]
    }

    fun levelProgress(level: String, lessons: List<LearnLesson>, progress: Map<String, LearnLessonProgress>): Int {
        val inLevel = lessons.filter { it.level == level }
        if (inLevel.isEmpty()) return 0
        // Truncates toward zero: 2 of 3 mastered lessons is 66.67, returned as 66.
        return (inLevel.count { (progress[it.id]?.mastery ?: 0) >= 80 } * 100f / inLevel.size).toInt()
    }
}
