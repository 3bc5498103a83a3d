/*
 * Immutable description of one writing practice task: a title and prompt, minimum word count and
 * target minutes, guidance lists, and a PracticeSource.
 */
package com.example.data.model

/**
 * Only the first nine fields must be given; the rest default to empty lists, empty strings, null
 * image data, or module "academic".
 */
data class WritingTask(
    val id: String,
    val taskType: String,
    val title: String,
    val prompt: String,
    val minimumWords: Int,
    val targetMinutes: Int,
    val planningTips: List<String>,
    val checklist: List<String>,
    val source: PracticeSource,
    val vocabulary: List<String> = emptyList(),
    val topic: String = "",
    val collocations: List<IeltsCollocation> = emptyList(),
    val visualImageData: String? = null,
    val module: String = "academic",
    val modelAnswerBand7: String = ""
)
