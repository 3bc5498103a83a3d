/*
 * Keeps one set of sample answers, one per band 6 through 9, in app-private JSON files keyed by
 * kind, identity and prompt. put checks the set, writes it sorted by band and swaps it into place;
 * get parses it back, drops bad entries and returns null unless exactly those four bands remain.
 */
package com.example.data.remote

import android.content.Context
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class BandSampleAnswerCache(
    context: Context
) {
    /**
     * Every cache file sits in this folder, created when the cache is constructed.
     */
    private val directory = File(context.filesDir, "band_sample_answers").apply { mkdirs() }

    fun get(kind: String, identity: String, prompt: String): List<BandSampleAnswer>? {
        val file = fileFor(kind, identity, prompt)
        if (!file.isFile) return null
        // Unreadable JSON or a missing samples array becomes null via getOrNull, just like a
        // missing file.
        return runCatching {
            val root = JSONObject(file.readText())
            val array = root.getJSONArray("samples")
            (0 until array.length()).mapNotNull { index ->
                val item = array.optJSONObject(index) ?: return@mapNotNull null
                // Absent fields default to 0 or empty and fail the filter; with bands 6,7,7,8,9
                // the first 7 wins, while 6,7,8 returns null.
                BandSampleAnswer(
                    band = item.optInt("band"),
                    answer = item.optString("answer"),
                    whyFa = item.optString("whyFa")
                ).takeIf { it.band in REQUIRED_BANDS && it.answer.isNotBlank() }
            }.distinctBy { it.band }.sortedBy { it.band }
                .takeIf { it.map { sample -> sample.band }.toSet() == REQUIRED_BANDS }
        }.getOrNull()
    }

    fun put(
        kind: String,
        identity: String,
        prompt: String,
        samples: List<BandSampleAnswer>
    ) {
        // Throws IllegalArgumentException unless all four bands are present.
        require(samples.map { it.band }.toSet() == REQUIRED_BANDS)
        val target = fileFor(kind, identity, prompt)
        val temporary = File(target.parentFile, "${target.name}.part")
        val root = JSONObject()
            .put("version", 1)
            .put(
                "samples",
                JSONArray(
                    samples.sortedBy { it.band }.map { sample ->
                        JSONObject()
                            .put("band", sample.band)
                            .put("answer", sample.answer)
                            .put("whyFa", sample.whyFa)
                    }
                )
            )
        // Write to a side file first, then move it over the target; copy if the rename fails.
        temporary.writeText(root.toString())
        // Removing the old file first lets renameTo succeed where it will not overwrite.
        if (target.exists()) target.delete()
        if (!temporary.renameTo(target)) {
            temporary.copyTo(target, overwrite = true)
            temporary.delete()
        }
    }

    // The cache file is named by the hex SHA-256 of the versioned key.
    private fun fileFor(kind: String, identity: String, prompt: String): File {
        // Each byte, masked and printed as two hex digits, yields a 64-character name.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("v1|$kind|$identity|$prompt".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
        return File(directory, "$digest.json")
    }

    companion object {
        private val REQUIRED_BANDS = setOf(6, 7, 8, 9)
    }
}
