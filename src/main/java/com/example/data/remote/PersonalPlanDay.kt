/*
 * Holds one plan day's tasks. Total tasks and both minute sums default to values computed from the
 * tasks, while completedTasks defaults to zero.
 */
package com.example.data.remote

data class PersonalPlanDay(
    val dateKey: String,
    val dayNumber: Int,
    val tasks: List<PersonalPlanTask>,
    val completedTasks: Int = 0,
    val totalTasks: Int = tasks.size,
    val plannedMinutes: Int = tasks.sumOf { it.minutes },
    val completedMinutes: Int = tasks.filter { it.completed }.sumOf { it.minutes }
)
