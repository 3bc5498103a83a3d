package com.example.data.model

/**
 * Contract of the guided onboarding journey: a speaking attempt followed by
 * listening and reading checks.
 */
object ActivationJourney {
    const val VERSION = "2.3.0"
    /** Rollout percentage of the journey. */
    const val ROLLOUT_PERCENT = 100

    /** The single anchor path, in order: speak first, then the cheap objective checks. */
    val exerciseOrder = listOf("SPEAKING", "LISTENING", "READING")

    /** Speaking is the first, core attempt. */
    const val MICROPHONE_REQUIRED = true

    /** The one speaking prompt the first path uses. */
    const val SPEAKING_QUESTION =
        "Describe your hometown and explain what you like most about it."

    /** Target speaking minimum. */
    const val MIN_SPEAKING_SECONDS = 8

    /** Seconds available for the speaking prompt. */
    const val SPEAKING_SECONDS = 30

    /** Correct option indices for the objective exercises. */
    const val LISTENING_CORRECT_INDEX = 1
    /**
     * With these indices, objectiveScore(1, 0) is 2 and objectiveScore(0, 0) is 1; the total
     * always stays between 0 and 2.
     */
    const val READING_CORRECT_INDEX = 0

    /**
     * Only the exact matching index counts as correct; any other value, including negative or
     * out-of-range choices, scores zero.
     */
    fun listeningCorrect(choice: Int) = choice == LISTENING_CORRECT_INDEX
    fun readingCorrect(choice: Int) = choice == READING_CORRECT_INDEX

    /** One point per correct objective answer. */
    fun objectiveScore(listeningChoice: Int, readingChoice: Int): Int =
        (if (listeningCorrect(listeningChoice)) 1 else 0) +
            (if (readingCorrect(readingChoice)) 1 else 0)
}
