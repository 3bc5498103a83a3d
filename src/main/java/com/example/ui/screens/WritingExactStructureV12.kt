/*
 * Turns one writing item's model answer, chosen by band, into an ordered list of labelled
 * sentences read from a bundled JSON asset. The asset is parsed once and cached for the life of
 * the process. segments looks the item up by identity with any "writing:" prefix removed, and
 * takes the first model answer whose band matches. It then walks that answer's sections and
 * sentences in order. A missing piece, or any exception, yields an empty list.
 */
package com.example.ui.screens

import android.content.Context
import org.json.JSONObject

internal object WritingExactStructureV12 {
    @Volatile private var cachedRoot: JSONObject? = null
    /**
     * Double-checked locking: the volatile read lets later calls skip the lock, and the second
     * check stops two threads from parsing the asset twice.
     */
    private fun root(context: Context): JSONObject = cachedRoot ?: synchronized(this) { cachedRoot ?: JSONObject(context.assets.open("writing_structure_v12.json").bufferedReader().use { it.readText() }).also { cachedRoot = it } }
    fun segments(context: Context, identity: String, band: Int): List<WritingSampleSegmentV22> = try {
        val item = root(context).optJSONObject(identity.removePrefix("writing:")) ?: return emptyList()
        val answers = item.optJSONArray("modelAnswers") ?: return emptyList()
        val answer = (0 until answers.length()).firstNotNullOfOrNull { i ->
            answers.optJSONObject(i)?.takeIf { it.optInt("band") == band }
        } ?: return emptyList()
        val sections = answer.optJSONArray("sections") ?: return emptyList()
        buildList {
            for (i in 0 until sections.length()) {
                val section = sections.optJSONObject(i) ?: continue
                val sectionRole = section.optString("role").trim()
                val sectionRoleFa = section.optString("roleFa").trim()
                val sentences = section.optJSONArray("sentences") ?: continue
                for (j in 0 until sentences.length()) {
                    val sentence = sentences.optJSONObject(j) ?: continue
                    val text = sentence.optString("text").trim()
                    // Blank sentences are skipped, but their section still labels the sentences
                    // that follow.
                    if (text.isBlank()) continue
                    val role = sentence.optString("role").trim()
                    val roleFa = sentence.optString("roleFa").trim()
                    // Labels join the section and sentence roles with " • ", dropping blanks and
                    // duplicates, so "Body" with "Body" gives "Body".
                    add(WritingSampleSegmentV22(
                        listOf(sectionRole, role).filter { it.isNotBlank() }.distinct().joinToString(" • "),
                        listOf(sectionRoleFa, roleFa).filter { it.isNotBlank() }.distinct().joinToString(" • "),
                        text
                    ))
                }
            }
        }
    } catch (e: Exception) {
        emptyList()
    }
}
