/*
 * Requests band sample answers for a writing task and parses them into a list.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.example.data.model.WritingTask

import org.json.JSONObject

import okhttp3.RequestBody.Companion.toRequestBody

    internal suspend fun CentralApiClient.writingSampleAnswers(
        task: WritingTask
    ): List<BandSampleAnswer> = withContext(Dispatchers.IO) {
        val payload = JSONObject()
            .put("examId", task.id)
            .put("task", task.prompt)
            .put("taskType", if (task.taskType.contains("Task 1")) "task1" else "task2")
        val request = requestBuilder("/v1/samples/writing")
            .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        // Unlike the other calls, this one passes sampleAnswerClient to executeText.
        parseBandSamples(executeText(request, sampleAnswerClient))
    }
