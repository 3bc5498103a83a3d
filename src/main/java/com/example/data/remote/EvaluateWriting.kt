/*
 * Sends a writing answer and its task prompt as JSON to the writing evaluation endpoint on the IO
 * dispatcher. The reply is parsed into a WritingEvaluation.
 */
package com.example.data.remote

import com.example.data.model.WritingTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun CentralApiClient.evaluateWriting(answer: String, task: WritingTask): WritingEvaluation =
    withContext(Dispatchers.IO) {
        // Words are counted by splitting the trimmed answer on runs of whitespace, so a 39-word
        // answer throws IllegalArgumentException.
        require(answer.trim().split(Regex("\\s+")).size >= 40) {
            "برای ارزیابی معنادار، دست\u200cکم ۴۰ کلمه بنویسید."
        }
        val payload = JSONObject()
            .put("task", task.prompt)
            .put("taskType", if (task.taskType.contains("Task 1")) "task1" else "task2")
            .put("answer", answer)
        val request = requestBuilder("/v1/writing/evaluate")
            .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()

        AiEvaluationParser.parseWriting(executeText(request, aiEvaluationClient))
    }
