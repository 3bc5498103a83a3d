/*
 * Turns the raw text of an AI evaluation reply into WritingEvaluation or SpeakingEvaluation
 * values. Both public parse functions first cut the JSON object out of the reply with
 * jsonObjectSlice. They then read required bands and texts with get calls, and optional lists
 * through nullable JSONArray and JSONObject extensions that return empty results instead of
 * failing. Every band goes through band, so scores land on the 0 to 9 half-band scale. JSON errors
 * surface as IOException with a user-facing message and the JSON exception as cause, and a reply
 * whose evaluationMode lacks the local-ai-only- prefix is rejected.
 */
package com.example.data.remote

import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object AiEvaluationParser {
    /**
     * Parses in two guarded steps, so a syntax error in the reply and a missing or mistyped
     * required field both end up as the same incompleteResponse IOException. The five bands and
     * summaryFa are required; everything else becomes empty, "" or 0.0 when absent.
     */
    fun parseWriting(raw: String): WritingEvaluation {
        val json = try {
            JSONObject(raw.jsonObjectSlice())
        } catch (e: JSONException) {
            throw incompleteResponse(e)
        }
        // requireAiMode throws IOException directly, which this catch does not intercept, so a
        // wrong mode reaches the caller with its own message rather than the incomplete-response
        // one.
        return try {
            // Each band passes through band, which doubles, rounds half to even and halves: 6.3
            // gives 6.5, 6.25 gives 6.0, 6.75 gives 7.0, and 11 is clamped to 9.0.
            WritingEvaluation(
                overallBand = json.getDouble("overallBand").band(),
                taskCriterionBand = json.getDouble("taskCriterionBand").band(),
                coherenceCohesionBand = json.getDouble("coherenceCohesionBand").band(),
                lexicalResourceBand = json.getDouble("lexicalResourceBand").band(),
                grammaticalRangeAccuracyBand = json.getDouble("grammaticalRangeAccuracyBand").band(),
                summaryFa = json.getString("summaryFa"),
                strengthsFa = json.optJSONArray("strengthsFa").strings(),
                priorityFixesFa = json.optJSONArray("priorityFixesFa").strings(),
                sentenceCorrections = json.optJSONArray("sentenceCorrections").corrections(),
                improvedOutlineFa = json.optJSONArray("improvedOutlineFa").strings(),
                evaluationMode = json.requireAiMode(),
                criterionAdviceFa = json.optJSONObject("criterionAdviceFa").criterionAdvice(),
                practicePlanFa = json.optJSONArray("practicePlanFa").strings(),
                naturalRewrites = json.optJSONArray("naturalRewrites").naturalRewrites(),
                topicVocabulary = json.optJSONArray("topicVocabulary").topicVocabulary(),
                usefulStructures = json.optJSONArray("usefulStructures").strings(),
                grammarExercises = json.optJSONArray("grammarExercises").grammarExercises(),
                improvedEssay = json.optString("improvedEssay"),
                improvedEssayBand = json.optDouble("improvedEssayBand", 0.0).band(),
                improvedEssayNoteFa = json.optString("improvedEssayNoteFa"),
                redlineSegments = json.optJSONArray("redlineSegments").redlineSegments(),
                isPartial = false,
            )
        } catch (e: JSONException) {
            throw incompleteResponse(e)
        }
    }

    /**
     * Follows the same two-step scheme as parseWriting, except that an unparseable reply gets its
     * own speaking-specific message here. Transcript is required in addition to the six bands and
     * the summary.
     */
    fun parseSpeaking(raw: String): SpeakingEvaluation {
        val json = try {
            JSONObject(raw.jsonObjectSlice())
        } catch (throwable: JSONException) {
            throw IOException("پاسخ ارزیابی گفتاری کامل و قابل‌خواندن نبود.", throwable)
        }

        // A missing or mistyped required field throws JSONException, which is wrapped here as in
        // parseWriting.
        return try {
            SpeakingEvaluation(
                overallBand = json.getDouble("overallBand").band(),
                relevanceBand = json.getDouble("relevanceBand").band(),
                fluencyCoherenceBand = json.getDouble("fluencyCoherenceBand").band(),
                lexicalResourceBand = json.getDouble("lexicalResourceBand").band(),
                grammaticalRangeAccuracyBand = json.getDouble("grammaticalRangeAccuracyBand").band(),
                pronunciationBand = json.getDouble("pronunciationBand").band(),
                transcript = json.getString("transcript"),
                summaryFa = json.getString("summaryFa"),
                strengthsFa = json.optJSONArray("strengthsFa").strings(),
                priorityFixesFa = json.optJSONArray("priorityFixesFa").strings(),
                betterPhrases = json.optJSONArray("betterPhrases").strings(),
                evaluationMode = json.requireAiMode(),
            )
        } catch (e: JSONException) {
            throw incompleteResponse(e)
        }
    }

    /**
     * optString yields an empty string when the field is missing, so an absent mode fails the
     * prefix check just like a wrong one. The trimmed value is what gets stored.
     */
    private fun JSONObject.requireAiMode(): String {
        val mode = optString("evaluationMode").trim()

        if (!mode.startsWith("local-ai-only-")) {
            throw IOException(
                "نتیجه از مسیر تصحیح واقعی AI دریافت نشد؛ دوباره تلاش کنید.",
            )
        }

        return mode
    }

    /**
     * Matches the first place where the quoted field name is followed by a colon and a plain
     * number, so "overallBand": 6.5 gives 6.5. A value written as a string, such as "6.5", or a
     * missing field gives null.
     */
    private fun parsePartialWritingNumber(raw: String, field: String): Double? =
        Regex("\\\"${Regex.escape(field)}\\\"\\s*:\\s*(-?\\d+(?:\\.\\d+)?)")
            .find(raw)
            ?.groupValues
            ?.getOrNull(1)
            ?.toDoubleOrNull()

    // Salvages bands and the leading text fields from a truncated response.
    private fun parsePartialWriting(raw: String): WritingEvaluation? {
        // All five bands must be found, or the whole salvage returns null. The text lists are
        // best-effort and come back empty when missing or cut before their first complete item.
        val overall = parsePartialWritingNumber(raw, "overallBand") ?: return null
        val task = parsePartialWritingNumber(raw, "taskCriterionBand") ?: return null
        val coherence = parsePartialWritingNumber(raw, "coherenceCohesionBand") ?: return null
        val lexical = parsePartialWritingNumber(raw, "lexicalResourceBand") ?: return null
        val grammar = parsePartialWritingNumber(raw, "grammaticalRangeAccuracyBand") ?: return null
        // The result is marked with evaluationMode invalid-partial and isPartial true, and every
        // field not named here takes the WritingEvaluation default. A blank or missing summary
        // falls back to a fixed message.
        return WritingEvaluation(
            overallBand = overall.band(),
            taskCriterionBand = task.band(),
            coherenceCohesionBand = coherence.band(),
            lexicalResourceBand = lexical.band(),
            grammaticalRangeAccuracyBand = grammar.band(),
            summaryFa = raw.extractJsonStringField("summaryFa")
                ?: "نمره‌ها دریافت شد، اما انتهای توضیحات ناقص بود.",
            strengthsFa = raw.extractStringArrayField("strengthsFa"),
            priorityFixesFa = raw.extractStringArrayField("priorityFixesFa"),
            sentenceCorrections = raw.extractCorrectionObjects(),
            improvedOutlineFa = raw.extractStringArrayField("improvedOutlineFa"),
            evaluationMode = "invalid-partial",
            isPartial = true,
        )
    }

    /**
     * Strips a leading ```json, ```JSON or ``` fence and a trailing ``` fence, then keeps the span
     * from the first '{' to the last '}'; for example, 'Result: {"a":1} done' becomes '{"a":1}'.
     * Without any '{' the text is returned unchanged, and without a later '}' the tail from '{' is
     * returned, so JSONObject then fails and the caller raises its IOException.
     */
    private fun String.jsonObjectSlice(): String {
        val cleaned = trim()
            .removePrefix("```json")
            .removePrefix("```JSON")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
        val start = cleaned.indexOf('{')
        if (start < 0) return cleaned
        val end = cleaned.lastIndexOf('}')
        return if (end > start) cleaned.substring(start, end + 1) else cleaned.substring(start)
    }

    /**
     * Uses only the first occurrence of the quoted field name anywhere in the text, nested or not.
     * It returns the index of the first non-whitespace character after the next colon, so in
     * '"summaryFa":  "x"' that is the opening quote of "x". It returns null if the marker or colon
     * is missing or nothing follows the colon.
     */
    private fun String.fieldValueStart(field: String): Int? {
        val marker = "\"$field\""
        val markerIndex = indexOf(marker)
        if (markerIndex < 0) return null
        val colon = indexOf(':', markerIndex + marker.length)
        if (colon < 0) return null
        return (colon + 1 until length).firstOrNull { !this[it].isWhitespace() }
    }

    private fun String.decodeJsonStringAt(start: Int): Pair<String, Int>? {
        if (start !in indices || this[start] != '"') return null
        var escaped = false
        for (index in (start + 1) until length) {
            val char = this[index]
            if (escaped) {
                escaped = false
                continue
            }
            if (char == '\\') {
                escaped = true
                continue
            }
            if (char == '"') {
                val raw = substring(start, index + 1)
                val decoded = runCatching { JSONArray("[$raw]").getString(0) }.getOrNull()
                    ?: return null
                return decoded to index
            }
        }
        return null
    }

    /**
     * A blank value counts as missing, so parsePartialWriting falls back to its fixed summary.
     */
    private fun String.extractJsonStringField(field: String): String? {
        val valueStart = fieldValueStart(field) ?: return null
        return decodeJsonStringAt(valueStart)?.first?.takeIf(String::isNotBlank)
    }

    // Index of the bracket closing the one at start, skipping brackets inside JSON strings.
    private fun String.matchingEnd(start: Int, open: Char, close: Char): Int? {
        // Depth starts at 0 and the bracket at start raises it to 1, so the return fires at the
        // bracket that balances it; '[["a"]]' from index 0 returns 6. Only the given bracket pair
        // is counted. Null means the text ends first, as in a truncated reply.
        if (start !in indices || this[start] != open) return null
        var depth = 0
        var inString = false
        var escaped = false
        for (index in start until length) {
            val char = this[index]
            if (inString) {
                if (escaped) {
                    escaped = false
                } else if (char == '\\') {
                    escaped = true
                } else if (char == '"') {
                    inString = false
                }
                continue
            }
            if (char == '"') {
                inString = true
            } else if (char == open) {
                depth++
            } else if (char == close) {
                depth--
                if (depth == 0) return index
            }
        }
        return null
    }

    /**
     * A closed array is parsed whole with JSONArray, and a failed parse yields no items.
     */
    private fun String.extractStringArrayField(field: String): List<String> {
        val valueStart = fieldValueStart(field) ?: return emptyList()
        if (valueStart !in indices || this[valueStart] != '[') return emptyList()
        val end = matchingEnd(valueStart, '[', ']') ?: length
        if (end < length) {
            return runCatching { JSONArray(substring(valueStart, end + 1)).strings() }
                .getOrDefault(emptyList())
        }

        // For an array cut off by truncation, takes complete quoted strings one at a time and
        // stops at the first unterminated one; '["a", "b", "c' gives a and b.
        val values = mutableListOf<String>()
        var cursor = valueStart + 1
        while (cursor < end) {
            val stringStart = indexOf('"', cursor).takeIf { it in cursor until end } ?: break
            val decoded = decodeJsonStringAt(stringStart) ?: break
            values += decoded.first
            cursor = decoded.second + 1
        }
        return values.filter(String::isNotBlank)
    }

    /**
     * Reads each complete {...} inside the array with JSONObject, skipping objects that fail to
     * parse or lack original or corrected text. A truncated last object has no matching brace and
     * ends the loop, and the earlier objects are kept.
     */
    private fun String.extractCorrectionObjects(): List<SentenceCorrection> {
        val valueStart = fieldValueStart("sentenceCorrections") ?: return emptyList()
        if (valueStart !in indices || this[valueStart] != '[') return emptyList()
        val arrayEnd = matchingEnd(valueStart, '[', ']') ?: length
        val values = mutableListOf<SentenceCorrection>()
        var cursor = valueStart + 1
        while (cursor < arrayEnd) {
            val objectStart = indexOf('{', cursor).takeIf { it in cursor until arrayEnd } ?: break
            val objectEnd = matchingEnd(objectStart, '{', '}') ?: break
            val item = runCatching {
                JSONObject(substring(objectStart, objectEnd + 1))
            }.getOrNull()
            if (item != null) {
                val original = item.optString("original")
                val corrected = item.optString("corrected")
                if (original.isNotBlank() && corrected.isNotBlank()) {
                    values += SentenceCorrection(
                        original = original,
                        corrected = corrected,
                        reasonFa = item.optString("reasonFa"),
                    )
                }
            }
            cursor = objectEnd + 1
        }
        return values
    }

    /**
     * A missing object gives the default WritingCriterionAdvice, and missing keys inside it become
     * empty strings.
     */
    private fun JSONObject?.criterionAdvice(): WritingCriterionAdvice {
        if (this == null) return WritingCriterionAdvice()
        return WritingCriterionAdvice(
            taskFa = optString("taskFa"),
            coherenceFa = optString("coherenceFa"),
            lexicalFa = optString("lexicalFa"),
            grammarFa = optString("grammarFa"),
        )
    }

    /**
     * Non-object entries are skipped, and a rewrite is kept only when both original and natural
     * are non-blank; reasonFa may be empty.
     */
    private fun JSONArray?.naturalRewrites(): List<NaturalSentenceRewrite> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            NaturalSentenceRewrite(
                original = item.optString("original"),
                natural = item.optString("natural"),
                reasonFa = item.optString("reasonFa"),
            ).takeIf { it.original.isNotBlank() && it.natural.isNotBlank() }
        }
    }

    /**
     * Only phrase must be non-blank; meaning and example may be empty.
     */
    private fun JSONArray?.topicVocabulary(): List<TopicVocabularyItem> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            TopicVocabularyItem(
                phrase = item.optString("phrase"),
                meaningFa = item.optString("meaningFa"),
                example = item.optString("example"),
            ).takeIf { it.phrase.isNotBlank() }
        }
    }

    /**
     * An exercise is dropped unless both question and answer are non-blank.
     */
    private fun JSONArray?.grammarExercises(): List<GrammarExercise> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            GrammarExercise(
                focusFa = item.optString("focusFa"),
                question = item.optString("question"),
                answer = item.optString("answer"),
                explanationFa = item.optString("explanationFa"),
            ).takeIf { it.question.isNotBlank() && it.answer.isNotBlank() }
        }
    }

    /**
     * The filter uses isNotEmpty, so whitespace-only segments are kept while empty ones are
     * dropped; a missing changed flag reads as false.
     */
    private fun JSONArray?.redlineSegments(): List<RedlineSegment> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            RedlineSegment(
                text = item.optString("text"),
                changed = item.optBoolean("changed"),
            ).takeIf { it.text.isNotEmpty() }
        }
    }

    /**
     * Shared by both parsers, keeping the JSON failure as the cause.
     */
    private fun incompleteResponse(cause: Throwable): IOException =
        IOException("پاسخ ارزیابی ناقص دریافت شد؛ دوباره تلاش کنید.", cause)

    // Clamps to 0..9 and rounds to the nearest half band.
    private fun Double.band(): Double =
        kotlin.math.round(coerceIn(0.0, 9.0) * 2.0) / 2.0

    /**
     * Entries are read as text through optString, and blank ones are dropped.
     */
    private fun JSONArray?.strings(): List<String> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index -> optString(index).takeIf { it.isNotBlank() } }
    }

    /**
     * Unlike extractCorrectionObjects, keeps corrections with blank original or corrected text;
     * only non-object entries are skipped.
     */
    private fun JSONArray?.corrections(): List<SentenceCorrection> {
        if (this == null) return emptyList()
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            SentenceCorrection(
                original = item.optString("original"),
                corrected = item.optString("corrected"),
                reasonFa = item.optString("reasonFa"),
            )
        }
    }
}
