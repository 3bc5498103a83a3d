/*
 * Holds helpers for remotely managed content: merging a cached catalog overlay with a fetched one,
 * mapping JSON to AppNotification, and adding installation and version headers to OkHttp requests.
 * The catalog merge replays the cached JSON, then the incoming JSON, through one routine, so
 * incoming entries win.
 */
package com.example.data.remote

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

fun mergeCatalogOverlay(cachedRaw: String?, incomingRaw: String): String {
    // A blank or unparsable cache becomes an empty object, but a malformed incomingRaw throws from
    // JSONObject.
    val cached = cachedRaw?.takeIf { it.isNotBlank() }?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
    val incoming = JSONObject(incomingRaw)
    // Insertion order is kept, and overwriting an existing id keeps its original position.
    val exams = LinkedHashMap<String, JSONObject>()
    val deleted = linkedSetOf<String>()

    // Within one source, exams are applied before resets and deletions, so a deletion of the same
    // id in that source wins. A reset drops both the exam and its tombstone.
    fun merge(source: JSONObject) {
        source.optJSONArray("exams")?.let { array ->
            for (index in 0 until array.length()) {
                val exam = array.optJSONObject(index) ?: continue
                val id = exam.optString("id")
                if (id.isNotBlank()) {
                    exams[id] = exam
                    deleted.remove(id)
                }
            }
        }
        source.optJSONArray("resets")?.let { array ->
            for (index in 0 until array.length()) {
                val id = array.optString(index)
                if (id.isNotBlank()) {
                    exams.remove(id)
                    deleted.remove(id)
                }
            }
        }
        source.optJSONArray("deleted")?.let { array ->
            for (index in 0 until array.length()) {
                val id = array.optString(index)
                if (id.isNotBlank()) {
                    exams.remove(id)
                    deleted.add(id)
                }
            }
        }
    }

    // Cached first: if the cache deleted "a" and the incoming JSON lists exam "a", then "a" is
    // restored.
    merge(cached)
    merge(incoming)
    // The version falls back from incoming to cached to 1. Resets are consumed and not written
    // out.
    return JSONObject()
        .put("version", incoming.optLong("version", cached.optLong("version", 1L)))
        .put("exams", JSONArray().apply { exams.values.forEach { put(it) } })
        .put("deleted", JSONArray().apply { deleted.forEach { put(it) } })
        .toString()
}

/**
 * Missing keys become 0 or an empty string through optLong and optString.
 */
fun JSONObject.toAppNotification() = AppNotification(
    id = optLong("id"),
    title = optString("title"),
    body = optString("body"),
    actionUrl = optString("action_url"),
    publishAt = optString("publish_at"),
)

/**
 * header() replaces any earlier values under the same name.
 */
fun Request.Builder.publisherHeaders(installationId: String, appVersion: String): Request.Builder =
    header("x-installation-id", installationId).header("x-app-version", appVersion)
