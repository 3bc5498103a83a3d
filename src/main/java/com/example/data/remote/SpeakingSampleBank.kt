/*
 * Serves band-graded sample answers for speaking questions and writing prompts from a JSON asset
 * bundled with the app. Every public call goes through bank, which reads and parses the asset
 * once, checks its schema, and caches the result for later calls on any thread. Lookups build a
 * key into the speaking or writing section. They return answers only when the stored text matches
 * the caller's text after whitespace is collapsed.
 */
package com.example.data.remote

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException

object SpeakingSampleBank {
    private const val ASSET = "sample-answer-bank-v2.json"
    private val requiredBands = setOf(6, 7, 8, 9)
    /**
     * Parsed asset shared across threads. It is set only after the schema check passes, so a
     * rejected file is read again on the next call.
     */
    @Volatile private var root: JSONObject? = null

    /**
     * The part is clamped to 1..3 and the index to at least 0. For example, part 5 and index -1 of
     * exam "A" look up the key "A|3|0".
     */
    fun forQuestion(context: Context, examId: String, part: Int, questionIndex: Int, question: String):
        List<BandSampleAnswer> = read(context, "speaking", "$examId|${part.coerceIn(1, 3)}|${questionIndex.coerceAtLeast(0)}", "question", question)

    fun forWriting(context: Context, examId: String, prompt: String): List<BandSampleAnswer> =
        read(context, "writing", examId, "prompt", prompt)

    @Throws(IOException::class, JSONException::class)
    fun coverage(context: Context): Map<String, Int> {
        val counts = bank(context).getJSONObject("counts")
        return mapOf(
            "speakingQuestions" to counts.getInt("speakingQuestions"),
            "speakingAnswers" to counts.getInt("speakingAnswers"),
            "writingQuestions" to counts.getInt("writingQuestions"),
            "writingAnswers" to counts.getInt("writingAnswers")
        )
    }

    @Throws(IOException::class, JSONException::class)
    fun catalogVersion(context: Context): Int = bank(context).getInt("catalogVersion")

    // Returns one answer per band, sorted by band, or nothing unless every required band is present.
    private fun read(context: Context, section: String, key: String, textField: String, expectedText: String):
        List<BandSampleAnswer> {
        val entry = bank(context).getJSONObject(section).optJSONObject(key) ?: return emptyList()
        // Both sides have whitespace runs collapsed, so extra spaces or line breaks still match,
        // but any other difference gives no answers.
        if (normalise(entry.optString(textField)) != normalise(expectedText)) return emptyList()
        val array = entry.optJSONArray("answers") ?: return emptyList()
        val answers = (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            BandSampleAnswer(item.optInt("band"), item.optString("answer").trim(), item.optString("whyFa").trim())
        }.filter { it.band in requiredBands && it.answer.isNotBlank() }.distinctBy { it.band }.sortedBy { it.band }
        // For example, bands 6, 7 and 8 with 9 missing give an empty list, not three answers.
        return answers.takeIf { it.map { answer -> answer.band }.toSet() == requiredBands }.orEmpty()
    }

    @Throws(IOException::class, JSONException::class)
    private fun bank(context: Context): JSONObject {
        root?.let { return it }
        synchronized(this) {
            // Checked again under the lock so that threads that were waiting reuse the object
            // parsed by the first thread instead of parsing a second copy.
            root?.let { return it }
            val text = context.applicationContext.assets.open(ASSET).use {
                it.bufferedReader().use(BufferedReader::readText)
            }
            return JSONObject(text).also {
                // A schema other than 2 throws IllegalArgumentException and leaves root null.
                if (it.optInt("schema") != 2) throw IllegalArgumentException("نسخه بانک پاسخ پشتیبانی نمی‌شود.")
                root = it
            }
        }
    }

    private fun normalise(value: String): String = value.replace(Regex("""\s+"""), " ").trim()
}
