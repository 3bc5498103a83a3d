/*
 * Holds one queued study session, including its list of events, and converts it to and from
 * org.json objects. toJson writes each field under its property name and nests every event's own
 * JSON in an array. fromJson reads the same keys back to rebuild the session.
 */
package com.example.data.remote

import org.json.JSONArray
import org.json.JSONObject

data class QueuedStudySession(
    val clientSessionId: String,
    val platform: String,
    val deviceId: String,
    val activityType: String,
    val resourceId: String,
    val startedAtMs: Long,
    val closed: Boolean,
    val events: List<QueuedStudyEvent>
) {
    /**
     * Keys written here must match the keys fromJson reads, or a round trip silently drops those
     * fields.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("clientSessionId", clientSessionId)
        .put("platform", platform)
        .put("deviceId", deviceId)
        .put("activityType", activityType)
        .put("resourceId", resourceId)
        .put("startedAtMs", startedAtMs)
        .put("closed", closed)
        .put("events", JSONArray().apply {
            events.forEach { put(it.toJson()) }
        })

    companion object {
        // Missing keys do not throw, because the opt getters fall back to defaults such as 0 and
        // false.
        fun fromJson(value: JSONObject): QueuedStudySession {
            // A missing or non-array "events" value yields an empty event list rather than an
            // error.
            val events = value.optJSONArray("events") ?: JSONArray()
            // Array entries that are not JSON objects are dropped by mapNotNull, so fewer events
            // may come back than were stored.
            return QueuedStudySession(
                clientSessionId = value.optString("clientSessionId"),
                platform = value.optString("platform"),
                deviceId = value.optString("deviceId"),
                activityType = value.optString("activityType"),
                resourceId = value.optString("resourceId"),
                startedAtMs = value.optLong("startedAtMs"),
                closed = value.optBoolean("closed"),
                events = (0 until events.length()).mapNotNull { index ->
                    events.optJSONObject(index)?.let(QueuedStudyEvent::fromJson)
                }
            )
        }
    }
}
