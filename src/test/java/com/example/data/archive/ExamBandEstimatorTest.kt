/*
 * Pins the raw-score-to-band tables that `ExamBandEstimator.estimate` uses for each skill and
 * module. It also checks that writing and speaking, and scores outside a table, give no band.
 */
package com.example.data.archive

import com.example.data.model.IeltsSkill
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ExamBandEstimatorTest {
    @Test
    fun rawScoresFollowTheTableOfTheSkillAndModule() {
        // 30 and 29 fall on either side of a band step: 7.0 and 6.5.
        assertEquals(7.0, ExamBandEstimator.estimate(IeltsSkill.LISTENING, 30, "academic")!!, 0.0)
        assertEquals(6.5, ExamBandEstimator.estimate(IeltsSkill.LISTENING, 29, "academic")!!, 0.0)
        assertEquals(7.5, ExamBandEstimator.estimate(IeltsSkill.READING, 33, "academic")!!, 0.0)
        // The module changes the table: 33 gives 7.5 in academic Reading but 6.5 in general.
        assertEquals(6.5, ExamBandEstimator.estimate(IeltsSkill.READING, 33, "general")!!, 0.0)
        assertEquals(9.0, ExamBandEstimator.estimate(IeltsSkill.READING, 40, "general")!!, 0.0)
    }

    @Test
    fun noBandWithoutARawScoreTable() {
        assertNull(ExamBandEstimator.estimate(IeltsSkill.WRITING, 30, "academic"))
        assertNull(ExamBandEstimator.estimate(IeltsSkill.SPEAKING, 30, "academic"))
        // A listening score of 3 gives null, not a lowest band.
        assertNull(ExamBandEstimator.estimate(IeltsSkill.LISTENING, 3, "academic"))
    }
}
