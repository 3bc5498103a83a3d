/*
 * Sends one activation-journey analytics event to the analytics endpoint and returns the server's
 * response text. The event name is checked against a fixed set first. Optional arguments are
 * clamped or filtered before they become event properties. The event is then wrapped in a
 * one-element batch that repeats the installation and app metadata. All work runs on the IO
 * dispatcher.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

import okhttp3.RequestBody.Companion.toRequestBody

    /**
     * An event name outside the set makes require throw IllegalArgumentException, so no request is
     * built or sent.
     */
    internal suspend fun CentralApiClient.trackActivationJourneyEvent(
        eventName: String,
        skill: String = "",
        correct: Boolean? = null,
        score: Int? = null,
        speakingBand: Double? = null,
        durationSeconds: Int? = null,
        aiEvaluated: Boolean? = null,
        evaluationMode: String = ""
    ): String = withContext(Dispatchers.IO) {
        // Only allow-listed activation events are sent.
        require(eventName in setOf(
            "activation_journey_started", "activation_journey_skipped",
            "speaking_evaluation_started", "speaking_evaluation_completed", "speaking_evaluation_failed",
            "activation_speaking_completed", "activation_listening_completed", "activation_reading_completed",
            "activation_result_viewed", "activation_journey_completed", "exercise_started"
        )) { "Unsupported activation event." }
        // Every event carries the same journey tag and a rollout of 100.
        val properties = JSONObject()
            .put("journey", "three_skill_ai_v22")
            .put("rolloutPercent", 100)
        // A blank skill is left out, and any other skill is uppercased, so "speaking" is sent as
        // "SPEAKING".
        if (skill.isNotBlank()) properties.put("skill", skill.uppercase())
        correct?.let { properties.put("correct", it) }
        // A score is clamped to the range 0 to 2 and always paired with a total of 2, so 5 is sent
        // as 2/2 and -1 as 0/2.
        score?.let { properties.put("score", it.coerceIn(0, 2)).put("total", 2) }
        // NaN and infinite bands are dropped, and finite ones are clamped to 0.0 to 9.0, so 9.5 is
        // sent as 9.0.
        speakingBand?.takeIf { it.isFinite() }?.let { properties.put("speakingBand", it.coerceIn(0.0, 9.0)) }
        // A duration of 60 seconds is sent as 45.
        durationSeconds?.let { properties.put("durationSeconds", it.coerceIn(0, 45)) }
        aiEvaluated?.let { properties.put("aiEvaluated", it) }
        // Only 1 to 80 characters of letters, digits, or _ . : - pass, so a blank mode or one
        // containing a space is left out.
        if (evaluationMode.matches(Regex("[A-Za-z0-9_.:-]{1,80}"))) properties.put("evaluationMode", evaluationMode)
        // This covers the three speaking_evaluation_ events plus the journey start and the
        // completed speaking step.
        if (eventName == "activation_journey_started" || eventName == "activation_speaking_completed" || eventName.startsWith("speaking_evaluation_")) properties.put("micRequired", true)
        val event = JSONObject()
            .put("eventId", "evt-${UUID.randomUUID()}")
            .put("eventName", eventName)
            .put("occurredAt", System.currentTimeMillis())
            .put("anonymousId", anonymousAnalyticsId)
            .put("installationId", installationId)
            .put("sessionId", activationSessionId)
            .put("platform", "android")
            .put("distribution", "direct".lowercase(Locale.ROOT))
            .put("appVersion", "5.47.9")
            .put("screen", "activation_journey")
            .put("properties", properties)
        // The batch repeats the identity and version fields at its top level and holds exactly one
        // event.
        val payload = JSONObject()
            .put("anonymousId", anonymousAnalyticsId)
            .put("installationId", installationId)
            .put("platform", "android")
            .put("distribution", "direct".lowercase(Locale.ROOT))
            .put("appVersion", "5.47.9")
            .put("events", JSONArray().put(event))
        executeText(
            requestBuilder("/v1/analytics/events")
                .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
                .build()
        )
    }
