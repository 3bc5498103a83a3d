/*
 * Checks how AiEvaluationParser turns a model reply into writing and speaking results. Two
 * builders make a complete reply of each kind, and each test feeds one in whole, wrapped in a code
 * fence, with a field removed or with a different evaluationMode. A reply is accepted only when it
 * parses, holds every required field and carries the expected mode. Every refusal surfaces as an
 * IOException.
 */
package com.example.data.remote

import java.io.IOException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class AiEvaluationParserTest {
    /**
     * The bands 6.74, 6.2 and 12 are off the grid or out of range, so they exercise the parser's
     * snapping and capping. The mode defaults to the value the parser accepts.
     */
    private fun writing(mode: String = "local-ai-only-v3") = JSONObject()
        .put("overallBand", 6.74).put("taskCriterionBand", 7).put("coherenceCohesionBand", 6.2)
        .put("lexicalResourceBand", 12).put("grammaticalRangeAccuracyBand", 6)
        .put("summaryFa", "خلاصه").put("evaluationMode", mode)

    private fun speaking(mode: String = "local-ai-only-v3") = JSONObject()
        .put("overallBand", 6.5).put("relevanceBand", 7).put("fluencyCoherenceBand", 6)
        .put("lexicalResourceBand", 6).put("grammaticalRangeAccuracyBand", 6).put("pronunciationBand", 7)
        .put("transcript", "I live in a small flat.").put("summaryFa", "خلاصه").put("evaluationMode", mode)

    @Test
    fun aFencedWritingReplyIsReadWithBandsOnTheHalfBandScale() {
        val result = AiEvaluationParser.parseWriting("```json\n${writing()}\n```")
        // 6.74 lands on 6.5 and 6.2 on 6.0, both on the half-band grid, while 12 is capped at 9.0.
        assertEquals(6.5, result.overallBand, 0.0)
        assertEquals(6.0, result.coherenceCohesionBand, 0.0)
        assertEquals(9.0, result.lexicalResourceBand, 0.0)
        assertFalse(result.isPartial)
        assertEquals(7.0, AiEvaluationParser.parseSpeaking(speaking().toString()).relevanceBand, 0.0)
    }

    @Test
    fun resultsThatDidNotComeFromTheAiAreRefused() {
        // A different mode and a missing mode are both refused, so a reply without the field
        // cannot pass as an AI result.
        assertThrows(IOException::class.java) { AiEvaluationParser.parseWriting(writing("rule-based").toString()) }
        assertThrows(IOException::class.java) { AiEvaluationParser.parseWriting(writing().apply { remove("evaluationMode") }.toString()) }
        assertThrows(IOException::class.java) { AiEvaluationParser.parseSpeaking(speaking("offline-").toString()) }
    }

    @Test
    fun incompleteRepliesAreRefused() {
        assertThrows(IOException::class.java) { AiEvaluationParser.parseWriting(writing().apply { remove("summaryFa") }.toString()) }
        assertThrows(IOException::class.java) { AiEvaluationParser.parseWriting("not json at all") }
        // A reply cut off mid-object is refused the same way as text that is not JSON at all.
        assertThrows(IOException::class.java) { AiEvaluationParser.parseSpeaking("{\"overallBand\": 6") }
        assertThrows(IOException::class.java) { AiEvaluationParser.parseSpeaking(speaking().apply { remove("transcript") }.toString()) }
    }
}
