/*
 * Each table lists a minimum raw score with its band, highest first. estimate picks a table by
 * skill and module and returns the band of the first row whose minimum the score reaches.
 */
package com.example.data.archive

import com.example.data.model.IeltsSkill

/**
 * Turns a raw score out of 40 into an estimated IELTS band with the usual conversion tables:
 * one for Listening, one for Academic Reading and a stricter one for General Training Reading.
 * Writing and Speaking have no raw score, and a score under the lowest row gives no band.
 */
object ExamBandEstimator {
    private val listening = listOf(
        39 to 9.0, 37 to 8.5, 35 to 8.0, 32 to 7.5, 30 to 7.0, 26 to 6.5, 23 to 6.0,
        18 to 5.5, 16 to 5.0, 13 to 4.5, 10 to 4.0, 8 to 3.5, 6 to 3.0, 4 to 2.5
    )
    private val academicReading = listOf(
        39 to 9.0, 37 to 8.5, 35 to 8.0, 33 to 7.5, 30 to 7.0, 27 to 6.5, 23 to 6.0,
        19 to 5.5, 15 to 5.0, 13 to 4.5, 10 to 4.0, 8 to 3.5, 6 to 3.0, 4 to 2.5
    )
    private val generalReading = listOf(
        40 to 9.0, 39 to 8.5, 37 to 8.0, 36 to 7.5, 34 to 7.0, 32 to 6.5, 30 to 6.0,
        27 to 5.5, 23 to 5.0, 19 to 4.5, 15 to 4.0, 12 to 3.5, 9 to 3.0, 6 to 2.5
    )

    fun estimate(skill: IeltsSkill, correct: Int, module: String): Double? {
        val table = when (skill) {
            IeltsSkill.LISTENING -> listening
            // The module match ignores case, so "General" selects the general table; any other
            // module uses the academic one.
            IeltsSkill.READING -> if (module.equals("general", ignoreCase = true)) generalReading else academicReading
            else -> return null
        }
        // Example: 31 correct in Listening fails 32 and meets 30, giving 7.0. A score of 3 meets
        // no row and gives null.
        return table.firstOrNull { (minimum, _) -> correct >= minimum }?.second
    }
}
