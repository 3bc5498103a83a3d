/*
 * Holds one practice question and checks a given answer against its list of accepted answers.
 */
package com.example.data.model

data class PracticeQuestion(
    val number: Int,
    val kind: PracticeQuestionKind,
    val instruction: String,
    val prompt: String,
    val options: List<String> = emptyList(),
    val acceptedAnswers: List<String>,
    val explanationFa: String,
    val maxWords: Int? = null
) {
    /**
     * Returns true if any accepted answer equals the given answer once both pass through
     * normalizedAnswer; an empty acceptedAnswers list always gives false.
     */
    fun isCorrect(answer: String): Boolean {
        val cleaned = answer.normalizedAnswer()
        return acceptedAnswers.any { it.normalizedAnswer() == cleaned }
    }
}
