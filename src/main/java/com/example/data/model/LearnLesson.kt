/*
 * Holds one lesson's content: teaching sections, examples, and practice and checkpoint question
 * lists.
 */
package com.example.data.model

data class LearnLesson(
    val id: String,
    val track: String,
    val level: String,
    val title: String,
    val subtitle: String,
    val duration: Int,
    val objective: String,
    val teach: List<LearnTeachSection>,
    val examples: List<LearnExample>,
    val practice: List<LearnQuestion>,
    val checkpoint: List<LearnQuestion>,
    val contentKind: String,
    val dayInLevel: Int?,
    val globalDay: Int?
) {
    /**
     * Recomputed on each access as a new list, with practice questions first and then checkpoint.
     */
    val allQuestions: List<LearnQuestion> get() = practice + checkpoint
}
