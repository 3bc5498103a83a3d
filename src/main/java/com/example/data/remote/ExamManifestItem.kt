package com.example.data.remote

/** One entry of the exam manifest, with its lock state. */
data class ExamManifestItem(
    val id: String,
    val title: String,
    val skill: String,
    val module: String,
    val taskType: String,
    val sortOrder: Int,
    val isFree: Boolean,
    val locked: Boolean,
)
