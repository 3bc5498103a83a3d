/*
 * Turns a personal-plan JSONObject into PersonalPlanState through toPersonalPlanState, the only
 * public entry point. It reads the top-level setupRequired flag and learningRevision. It then
 * hands the "profile", "plan" and "today" objects to private parsers, each of which returns null
 * when its object is absent. Plan days and today's day share planDayFromOverviewJson, so they get
 * the same task defaults and derived totals. For optional strings, blank values and the literal
 * text "null" that optString gives for JSON null become Kotlin null.
 */
package com.example.data.remote

import org.json.JSONObject

/**
 * Returns null when "profile" is absent or not an object; blank or JSON null timestamps become null
 * rather than strings.
 */
private fun JSONObject.profileFromJson(): PersonalPlanProfile? {
    val root = optJSONObject("profile") ?: return null
    return PersonalPlanProfile(
        examModule = root.optString("examModule", "ACADEMIC"),
        targetBand = root.optDouble("targetBand", 7.0),
        examDate = root.optString("examDate"),
        dailyMinutes = root.optInt("dailyMinutes", 30),
        setupCompletedAt = root.optString("setupCompletedAt").takeIf { it.isNotBlank() && it != "null" },
        updatedAt = root.optString("updatedAt").takeIf { it.isNotBlank() && it != "null" }
    )
}

// Missing counters and minute totals fall back to values derived from the task list.
private fun JSONObject.planDayFromOverviewJson(): PersonalPlanDay {
    // A missing "tasks" array gives an empty task list, so counts and minutes are zero unless the
    // day's JSON supplies them.
    val tasksJson = optJSONArray("tasks")
    val tasks = buildList {
        if (tasksJson != null) {
            for (i in 0 until tasksJson.length()) {
                // Entries that are not objects are skipped instead of failing the whole parse.
                val task = tasksJson.optJSONObject(i) ?: continue
                // The skill is read once so that a blank or literal "null" value becomes null
                // below.
                val skill = task.optString("skill")
                add(
                    PersonalPlanTask(
                        id = task.optString("id"),
                        title = task.optString("title"),
                        detail = task.optString("detail"),
                        minutes = task.optInt("minutes", 10),
                        type = task.optString("type", "SKILL"),
                        skill = skill.takeIf { it.isNotBlank() && it != "null" },
                        completed = task.optBoolean("completed", false)
                    )
                )
            }
        }
    }
    // Explicit JSON counters win over derived ones. For example, tasks of 10 and 20 minutes with
    // only the second completed and no counters give 1 of 2 tasks, 30 planned minutes and 20
    // completed minutes.
    return PersonalPlanDay(
        dateKey = optString("dateKey"),
        dayNumber = optInt("dayNumber", 1),
        tasks = tasks,
        completedTasks = optInt("completedTasks", tasks.count { it.completed }),
        totalTasks = optInt("totalTasks", tasks.size),
        plannedMinutes = optInt("plannedMinutes", tasks.sumOf { it.minutes }),
        completedMinutes = optInt("completedMinutes", tasks.filter { it.completed }.sumOf { it.minutes })
    )
}

private fun JSONObject.dayFromJson(): PersonalPlanDay? {
    val root = optJSONObject("today") ?: return null
    return root.planDayFromOverviewJson()
}

private fun JSONObject.planFromJson(): PersonalPlan? {
    val root = optJSONObject("plan") ?: return null
    val daysJson = root.optJSONArray("days")
    val days = buildList {
        if (daysJson != null) {
            for (i in 0 until daysJson.length()) {
                // Days keep their JSON order, and entries that are not objects are dropped.
                daysJson.optJSONObject(i)?.planDayFromOverviewJson()?.let { add(it) }
            }
        }
    }
    return PersonalPlan(
        createdAt = root.optLong("createdAt"),
        targetBand = root.optDouble("targetBand", 7.0),
        availableDays = root.optInt("availableDays", 0),
        dailyMinutes = root.optInt("dailyMinutes", 30),
        examModule = root.optString("examModule", "ACADEMIC"),
        examDate = root.optString("examDate"),
        source = root.optString("source", "balanced_start"),
        focusSkill = root.optString("focusSkill").takeIf { it.isNotBlank() && it != "null" },
        focusReasonFa = root.optString("focusReasonFa"),
        days = days
    )
}

/**
 * A missing setupRequired counts as true, and a missing learningRevision counts as 0.
 */
fun JSONObject.toPersonalPlanState(): PersonalPlanState {
    return PersonalPlanState(
        setupRequired = optBoolean("setupRequired", true),
        profile = profileFromJson(),
        plan = planFromJson(),
        today = dayFromJson(),
        learningRevision = optLong("learningRevision", 0L)
    )
}
