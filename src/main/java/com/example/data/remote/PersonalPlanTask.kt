/*
 * Describes one plan task with its minutes, an optional skill and a completion flag.
 */
package com.example.data.remote

data class PersonalPlanTask(
    val id: String,
    val title: String,
    val detail: String,
    val minutes: Int,
    val type: String,
    val skill: String?,
    val completed: Boolean
)
