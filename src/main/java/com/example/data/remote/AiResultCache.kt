/*
 * Caches AI evaluation results for writing tasks, speaking answers and exam reports in a private
 * SharedPreferences file, so the same input can reuse an earlier result. Each put method builds a
 * key from the input, turns the result into JSON, stores it in an envelope with a savedAt time,
 * and then trims the file to the newest entries. Each get method rebuilds the same key from the
 * same input and parses the stored value back. Keys are SHA-256 hashes that include CACHE_VERSION,
 * so changing that constant makes every earlier entry unreachable; those entries stay in the file
 * until pruning removes them.
 */
package com.example.data.remote

import android.content.Context
import com.example.data.model.IeltsSkill
import com.example.data.report.ExamPerformanceAnalysis
import com.example.data.report.ReportAnswerRow
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class AiResultCache(context: Context) {

    /**
     * Every key written here starts with "bandivo_ai_". prune relies on that prefix to find the
     * entries it manages.
     */
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getWriting(taskId: String, response: String): WritingEvaluation? {
        // The response is normalized before hashing, so two essays that differ only in spacing or
        // direction marks share one entry. writingFromJson runs outside readValue's runCatching,
        // so a stored value that lacks a required field raises JSONException to the caller instead
        // of returning null.
        return readValue(key("writing", taskId, normalizedWriting(response)))
            ?.let(::writingFromJson)
    }

    fun putWriting(taskId: String, response: String, evaluation: WritingEvaluation) {
        writeValue(key("writing", taskId, normalizedWriting(response)), writingToJson(evaluation))
    }

    fun getSpeaking(questionKey: String, question: String, audioFile: File): SpeakingEvaluation? {
        // The key depends on both the question text and a hash of the audio bytes. The file must
        // exist and be readable, because fileDigest opens it and an open failure propagates to the
        // caller.
        val signature = "$question|${fileDigest(audioFile)}"
        return readValue(key("speaking", questionKey, signature))?.let(::speakingFromJson)
    }

    fun putSpeaking(
        questionKey: String,
        question: String,
        audioFile: File,
        evaluation: SpeakingEvaluation,
    ) {
        // This must match the signature built in getSpeaking exactly, or a stored result can never
        // be read back.
        val signature = "$question|${fileDigest(audioFile)}"
        writeValue(
            key("speaking", questionKey, signature),
            speakingToJson(evaluation),
        )
    }

    fun getExam(skill: IeltsSkill, sourceId: String, rows: List<ReportAnswerRow>): ExamPerformanceAnalysis? {
        // The key is rebuilt from the same rows, so the rows must be passed in the same order and
        // with the same values as when the result was stored.
        return readValue(examKey(skill, sourceId, rows))?.let(::analysisFromJson)
    }

    fun putExam(
        skill: IeltsSkill,
        sourceId: String,
        rows: List<ReportAnswerRow>,
        analysis: ExamPerformanceAnalysis,
    ) {
        // Offline fallback analyses are never cached.
        if (analysis.usedOfflineFallback) return
        // Results that did get cached always come back with usedOfflineFallback set to false by
        // analysisFromJson.
        writeValue(examKey(skill, sourceId, rows), analysisToJson(analysis))
    }

    private fun examKey(skill: IeltsSkill, sourceId: String, rows: List<ReportAnswerRow>): String {
        // One line per row, in list order, so reordering the rows gives a different key. Only
        // userAnswer is trimmed: " B " and "B" match, but a change in correctAnswer, type, number
        // or correctness does not.
        val signature = rows.joinToString(separator = "\n") { row ->
            "${row.number}|${row.questionType}|${row.userAnswer.trim()}|${row.correctAnswer}|${row.isCorrect}"
        }
        // Joining skill name and sourceId keeps the same sourceId used under two skills in
        // separate entries.
        return key("exam", "${skill.name}:$sourceId", signature)
    }

    private fun key(kind: String, identity: String, content: String): String {
        // For example, key("writing", "t1", "hello") hashes the string "5|writing|t1|hello". The
        // content is never stored, only its hash, so the key length stays fixed whatever the essay
        // length.
        val raw = "$CACHE_VERSION|$kind|$identity|$content"
        // The mask with 0xff turns each signed byte into 0–255, so byte -1 prints as "ff" and not
        // as a negative value. This gives 64 hex characters.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(raw.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
        // The kind appears in plain text, so it is easy to see which feature a key belongs to. The
        // "bandivo_ai_" prefix must stay in step with the filter in prune.
        return "bandivo_ai_${kind}_$digest"
    }

    // Replaces zero-width/direction marks and collapses whitespace so equivalent essays share a key.
    private fun normalizedWriting(value: String): String {
        return value
            .replace('\u200C', ' ')
            .replace('\u200E', ' ')
            .replace('\u200F', ' ')
            .trim()
            .replace(Regex("\\s+"), " ")
    }

    private fun fileDigest(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The stream is read in 16 KiB chunks so a large audio file is never held in memory at
        // once, and use closes it even if reading fails.
        file.inputStream().use { input ->
            val buffer = ByteArray(16_384)
            while (true) {
                val count = input.read(buffer)
                // read returns -1 at end of stream. It cannot return 0 here because the buffer is
                // never empty.
                if (count <= 0) break
                digest.update(buffer, 0, count)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private fun readValue(cacheKey: String): JSONObject? {
        // A missing key gives null, which the get methods treat as a cache miss.
        val raw = preferences.getString(cacheKey, null) ?: return null
        // Malformed JSON or an envelope without an object under "value" also gives null, so a
        // damaged entry behaves like a miss.
        return runCatching {
            JSONObject(raw).getJSONObject("value")
        }.getOrNull()
    }

    private fun writeValue(cacheKey: String, value: JSONObject) {
        // savedAt is the only ordering prune uses, so every write refreshes an entry's place among
        // the newest.
        val envelope = JSONObject()
            .put("savedAt", System.currentTimeMillis())
            .put("value", value)
        // apply updates the in-memory preferences immediately, so the prune call that follows
        // already sees this entry.
        preferences.edit().putString(cacheKey, envelope.toString()).apply()
        // Pruning after every write keeps the count bounded, but each write scans all stored
        // entries.
        prune()
    }

    // Keeps only the newest MAX_ENTRIES cached results.
    private fun prune() {
        // Keys without the prefix are ignored, so any other value in this preferences file is
        // never removed.
        val entries = preferences.all
            .filterKeys { it.startsWith("bandivo_ai_") }
            .map { (key, value) ->
                val savedAt = runCatching { JSONObject(value as String).optLong("savedAt") }.getOrDefault(0L)
                key to savedAt
            }
            .sortedByDescending { it.second }
        // Everything after the first MAX_ENTRIES newest entries is removed. For example, with
        // 1,502 entries the two oldest are deleted in a single edit.
        val stale = entries.drop(MAX_ENTRIES)
        if (stale.isEmpty()) return
        preferences.edit().apply {
            stale.forEach { remove(it.first) }
            apply()
        }
    }

    companion object {
        /**
         * This value is part of every hashed key, so raising it invalidates all stored results at
         * once.
         */
        private const val CACHE_VERSION = 5
        private const val PREFERENCES_NAME = "bandivo_ai_result_cache"
        /**
         * The upper bound on cached results across all three kinds together, enforced by prune.
         */
        private const val MAX_ENTRIES = 1_500

        /**
         * The field names here must match those read in writingFromJson. A field added on one side
         * only is silently lost, or falls back to its default on read.
         */
        internal fun writingToJson(value: WritingEvaluation): JSONObject = JSONObject()
            .put("overallBand", value.overallBand)
            .put("taskCriterionBand", value.taskCriterionBand)
            .put("coherenceCohesionBand", value.coherenceCohesionBand)
            .put("lexicalResourceBand", value.lexicalResourceBand)
            .put("grammaticalRangeAccuracyBand", value.grammaticalRangeAccuracyBand)
            .put("summaryFa", value.summaryFa)
            .put("strengthsFa", JSONArray(value.strengthsFa))
            .put("priorityFixesFa", JSONArray(value.priorityFixesFa))
            .put(
                "sentenceCorrections",
                JSONArray(value.sentenceCorrections.map { correction ->
                    JSONObject()
                        .put("original", correction.original)
                        .put("corrected", correction.corrected)
                        .put("reasonFa", correction.reasonFa)
                })
            )
            .put("improvedOutlineFa", JSONArray(value.improvedOutlineFa))
            .put("evaluationMode", value.evaluationMode)
            .put(
                "criterionAdviceFa",
                JSONObject()
                    .put("taskFa", value.criterionAdviceFa.taskFa)
                    .put("coherenceFa", value.criterionAdviceFa.coherenceFa)
                    .put("lexicalFa", value.criterionAdviceFa.lexicalFa)
                    .put("grammarFa", value.criterionAdviceFa.grammarFa)
            )
            .put("practicePlanFa", JSONArray(value.practicePlanFa))
            .put(
                "naturalRewrites",
                JSONArray(value.naturalRewrites.map { rewrite ->
                    JSONObject()
                        .put("original", rewrite.original)
                        .put("natural", rewrite.natural)
                        .put("reasonFa", rewrite.reasonFa)
                })
            )
            .put(
                "topicVocabulary",
                JSONArray(value.topicVocabulary.map { item ->
                    JSONObject()
                        .put("phrase", item.phrase)
                        .put("meaningFa", item.meaningFa)
                        .put("example", item.example)
                })
            )
            .put("usefulStructures", JSONArray(value.usefulStructures))
            .put(
                "grammarExercises",
                JSONArray(value.grammarExercises.map { exercise ->
                    JSONObject()
                        .put("focusFa", exercise.focusFa)
                        .put("question", exercise.question)
                        .put("answer", exercise.answer)
                        .put("explanationFa", exercise.explanationFa)
                })
            )
            .put("improvedEssay", value.improvedEssay)
            .put("improvedEssayBand", value.improvedEssayBand)
            .put("improvedEssayNoteFa", value.improvedEssayNoteFa)
            .put(
                "redlineSegments",
                JSONArray(value.redlineSegments.map { segment ->
                    JSONObject().put("text", segment.text).put("changed", segment.changed)
                })
            )

        /**
         * The five bands, summaryFa, strengthsFa and priorityFixesFa are required and throw if
         * missing. The other fields use opt reads, so they fall back to "", 0.0 or an empty list.
         * The list helpers drop blank or incomplete items, so a round trip can return fewer items
         * than were stored.
         */
        internal fun writingFromJson(value: JSONObject): WritingEvaluation = WritingEvaluation(
            overallBand = value.getDouble("overallBand"),
            taskCriterionBand = value.getDouble("taskCriterionBand"),
            coherenceCohesionBand = value.getDouble("coherenceCohesionBand"),
            lexicalResourceBand = value.getDouble("lexicalResourceBand"),
            grammaticalRangeAccuracyBand = value.getDouble("grammaticalRangeAccuracyBand"),
            summaryFa = value.getString("summaryFa"),
            strengthsFa = strings(value.getJSONArray("strengthsFa")),
            priorityFixesFa = strings(value.getJSONArray("priorityFixesFa")),
            sentenceCorrections = corrections(value.optJSONArray("sentenceCorrections")),
            improvedOutlineFa = strings(value.optJSONArray("improvedOutlineFa")),
            evaluationMode = value.optString("evaluationMode"),
            criterionAdviceFa = value.optJSONObject("criterionAdviceFa").let { advice ->
                WritingCriterionAdvice(
                    taskFa = advice?.optString("taskFa").orEmpty(),
                    coherenceFa = advice?.optString("coherenceFa").orEmpty(),
                    lexicalFa = advice?.optString("lexicalFa").orEmpty(),
                    grammarFa = advice?.optString("grammarFa").orEmpty(),
                )
            },
            practicePlanFa = strings(value.optJSONArray("practicePlanFa")),
            naturalRewrites = naturalRewrites(value.optJSONArray("naturalRewrites")),
            topicVocabulary = topicVocabulary(value.optJSONArray("topicVocabulary")),
            usefulStructures = strings(value.optJSONArray("usefulStructures")),
            grammarExercises = grammarExercises(value.optJSONArray("grammarExercises")),
            improvedEssay = value.optString("improvedEssay"),
            improvedEssayBand = value.optDouble("improvedEssayBand", 0.0),
            improvedEssayNoteFa = value.optString("improvedEssayNoteFa"),
            redlineSegments = redlineSegments(value.optJSONArray("redlineSegments")),
        )

        /**
         * The keys must match speakingFromJson. betterPhrases is stored as a plain string array.
         */
        internal fun speakingToJson(value: SpeakingEvaluation): JSONObject = JSONObject()
            .put("overallBand", value.overallBand)
            .put("relevanceBand", value.relevanceBand)
            .put("fluencyCoherenceBand", value.fluencyCoherenceBand)
            .put("lexicalResourceBand", value.lexicalResourceBand)
            .put("grammaticalRangeAccuracyBand", value.grammaticalRangeAccuracyBand)
            .put("pronunciationBand", value.pronunciationBand)
            .put("transcript", value.transcript)
            .put("summaryFa", value.summaryFa)
            .put("strengthsFa", JSONArray(value.strengthsFa))
            .put("priorityFixesFa", JSONArray(value.priorityFixesFa))
            .put("betterPhrases", JSONArray(value.betterPhrases))
            .put("evaluationMode", value.evaluationMode)

        /**
         * Every field except evaluationMode is read with a get call and is therefore required. A
         * missing one throws JSONException.
         */
        internal fun speakingFromJson(value: JSONObject): SpeakingEvaluation = SpeakingEvaluation(
            overallBand = value.getDouble("overallBand"),
            relevanceBand = value.getDouble("relevanceBand"),
            fluencyCoherenceBand = value.getDouble("fluencyCoherenceBand"),
            lexicalResourceBand = value.getDouble("lexicalResourceBand"),
            grammaticalRangeAccuracyBand = value.getDouble("grammaticalRangeAccuracyBand"),
            pronunciationBand = value.getDouble("pronunciationBand"),
            transcript = value.getString("transcript"),
            summaryFa = value.getString("summaryFa"),
            strengthsFa = strings(value.getJSONArray("strengthsFa")),
            priorityFixesFa = strings(value.getJSONArray("priorityFixesFa")),
            betterPhrases = strings(value.getJSONArray("betterPhrases")),
            evaluationMode = value.optString("evaluationMode"),
        )

        /**
         * usedOfflineFallback is not stored, because only non-fallback analyses reach this point.
         */
        private fun analysisToJson(value: ExamPerformanceAnalysis): JSONObject = JSONObject()
            .put("summaryFa", value.summaryFa)
            .put("strengthsFa", JSONArray(value.strengthsFa))
            .put("weaknessesFa", JSONArray(value.weaknessesFa))
            .put("nextStepsFa", JSONArray(value.nextStepsFa))

        /**
         * usedOfflineFallback is fixed to false, matching putExam's rule that fallback results are
         * never written.
         */
        private fun analysisFromJson(value: JSONObject): ExamPerformanceAnalysis = ExamPerformanceAnalysis(
            summaryFa = value.getString("summaryFa"),
            strengthsFa = strings(value.getJSONArray("strengthsFa")),
            weaknessesFa = strings(value.getJSONArray("weaknessesFa")),
            nextStepsFa = strings(value.getJSONArray("nextStepsFa")),
            usedOfflineFallback = false,
        )

        /**
         * A null array, which opt reads produce for missing keys, gives an empty list instead of
         * an error.
         */
        private fun strings(array: JSONArray?): List<String> {
            if (array == null) return emptyList()
            return buildList {
                for (index in 0 until array.length()) {
                    // Blank strings are skipped. For example, ["a", " ", "b"] reads back as ["a",
                    // "b"].
                    array.optString(index).takeIf { it.isNotBlank() }?.let(::add)
                }
            }
        }

        private fun corrections(array: JSONArray?): List<SentenceCorrection> {
            if (array == null) return emptyList()
            return buildList {
                for (index in 0 until array.length()) {
                    // Entries that are not JSON objects are skipped. Unlike the other helpers,
                    // corrections keeps items with blank fields.
                    val obj = array.optJSONObject(index) ?: continue
                    add(
                        SentenceCorrection(
                            original = obj.optString("original"),
                            corrected = obj.optString("corrected"),
                            reasonFa = obj.optString("reasonFa"),
                        )
                    )
                }
            }
        }

        private fun naturalRewrites(array: JSONArray?): List<NaturalSentenceRewrite> {
            if (array == null) return emptyList()
            return buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    val item = NaturalSentenceRewrite(
                        original = obj.optString("original"),
                        natural = obj.optString("natural"),
                        reasonFa = obj.optString("reasonFa"),
                    )
                    // A rewrite is kept only if both original and natural have text. A blank
                    // reasonFa is allowed.
                    if (item.original.isNotBlank() && item.natural.isNotBlank()) add(item)
                }
            }
        }

        private fun topicVocabulary(array: JSONArray?): List<TopicVocabularyItem> {
            if (array == null) return emptyList()
            return buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    val item = TopicVocabularyItem(
                        phrase = obj.optString("phrase"),
                        meaningFa = obj.optString("meaningFa"),
                        example = obj.optString("example"),
                    )
                    // Only phrase is required. A blank meaning or example still keeps the item.
                    if (item.phrase.isNotBlank()) add(item)
                }
            }
        }

        private fun grammarExercises(array: JSONArray?): List<GrammarExercise> {
            if (array == null) return emptyList()
            return buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    val item = GrammarExercise(
                        focusFa = obj.optString("focusFa"),
                        question = obj.optString("question"),
                        answer = obj.optString("answer"),
                        explanationFa = obj.optString("explanationFa"),
                    )
                    // An exercise needs both a question and an answer. focusFa and explanationFa
                    // may be blank.
                    if (item.question.isNotBlank() && item.answer.isNotBlank()) add(item)
                }
            }
        }

        private fun redlineSegments(array: JSONArray?): List<RedlineSegment> {
            if (array == null) return emptyList()
            return buildList {
                for (i in 0 until array.length()) {
                    val obj = array.optJSONObject(i) ?: continue
                    val item = RedlineSegment(
                        text = obj.optString("text"),
                        changed = obj.optBoolean("changed"),
                    )
                    // This uses isNotEmpty rather than isNotBlank, so a segment that holds only
                    // spaces survives the round trip. Only truly empty text is dropped.
                    if (item.text.isNotEmpty()) add(item)
                }
            }
        }
    }
}
