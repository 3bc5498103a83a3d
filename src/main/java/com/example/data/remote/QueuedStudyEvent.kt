/*
 * Carries one queued study event and converts it to and from a JSONObject, using the same keys in
 * both directions.
 */
package com.example.data.remote

import org.json.JSONObject

data class QueuedStudyEvent(
    val eventId: String,
    val eventType: String,
    val occurredAtMs: Long,
    val activeSecondsSinceLast: Int,
    val idleSecondsSinceLast: Int,
    val resourceKey: String,
    val metadata: JSONObject
) {
    /**
     * Writes each field under the key that fromJson reads, so a round trip keeps every value.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("eventId", eventId)
        .put("eventType", eventType)
        .put("occurredAtMs", occurredAtMs)
        .put("activeSecondsSinceLast", activeSecondsSinceLast)
        .put("idleSecondsSinceLast", idleSecondsSinceLast)
        .put("resourceKey", resourceKey)
        .put("metadata", metadata)

    companion object {
        // Missing keys fall back to the opt getters' defaults instead of throwing, and absent or
        // non-object metadata becomes a new empty JSONObject, so metadata is never null.
        fun fromJson(value: JSONObject) = QueuedStudyEvent(
            eventId = value.optString("eventId"),
            eventType = value.optString("eventType"),
            occurredAtMs = value.optLong("occurredAtMs"),
            activeSecondsSinceLast = value.optInt("activeSecondsSinceLast"),
            idleSecondsSinceLast = value.optInt("idleSecondsSinceLast"),
            resourceKey = value.optString("resourceKey"),
            metadata = value.optJSONObject("metadata") ?: JSONObject()
        )
    }
}
