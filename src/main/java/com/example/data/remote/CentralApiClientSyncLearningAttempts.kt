/*
 * Serializes archived exam attempts into one JSON body, posts it to the learning sync endpoint on
 * the IO dispatcher and returns the revision from the reply. Each attempt becomes an object with
 * its metadata, diagnostics and answers. Nullable fields are written as JSON.NULL, so the key
 * stays present instead of being dropped as org.json does for a null value. Caps on attempts,
 * answers and diagnostics keep the payload bounded.
 */
package com.example.data.remote

import com.example.data.archive.ArchivedExamAttempt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

suspend fun CentralApiClient.syncLearningAttempts(attempts: List<ArchivedExamAttempt>): Long = withContext(Dispatchers.IO) {
    val payloadAttempts = JSONArray()
    // Attempts are sorted newest first by completedAt and only 500 are kept, so anything older
    // than the 500th is left out of this sync.
    attempts.sortedByDescending { it.completedAt }.take(500).forEach { attempt ->
        val answers = JSONArray()
        // At most 100 answers per attempt are sent.
        attempt.answers.take(100).forEach { answer ->
            answers.put(
                JSONObject()
                    .put("number", answer.number)
                    .put("question", answer.question)
                    .put("userAnswer", answer.userAnswer)
                    .put("correctAnswer", answer.correctAnswer)
                    .put("isCorrect", answer.isCorrect ?: JSONObject.NULL)
                    .put("questionType", answer.questionType)
                    .put("bandScore", answer.bandScore ?: JSONObject.NULL)
                    .put("feedbackFa", answer.feedbackFa)
            )
        }
        val diagnostics = JSONArray()
        // At most 20 diagnostics per attempt are sent.
        attempt.diagnostics.take(20).forEach { diagnostic ->
            diagnostics.put(
                JSONObject()
                    .put("key", diagnostic.key)
                    .put("label", diagnostic.label)
                    .put("bandScore", diagnostic.bandScore)
                    .put("evidenceFa", diagnostic.evidenceFa)
            )
        }
        payloadAttempts.put(
            JSONObject()
                .put("id", attempt.id)
                .put("skill", attempt.skill.name)
                .put("sourceId", attempt.sourceId)
                .put("title", attempt.title)
                .put("completedAt", attempt.completedAt)
                .put("score", attempt.score ?: JSONObject.NULL)
                .put("total", attempt.total ?: JSONObject.NULL)
                .put("bandScore", attempt.bandScore ?: JSONObject.NULL)
                .put("diagnostics", diagnostics)
                .put("answers", answers)
                .put("writtenResponse", attempt.writtenResponse)
                .put("noteFa", attempt.noteFa)
        )
    }
    // The attempts array is nested under state.attempts in the request body.
    val body = JSONObject().put("state", JSONObject().put("attempts", payloadAttempts))
    val request = requestBuilder("/v1/learning/sync")
        .post(body.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    // A missing or non-numeric revision yields 0.
    JSONObject(executeText(request)).optLong("revision", 0L)
}
