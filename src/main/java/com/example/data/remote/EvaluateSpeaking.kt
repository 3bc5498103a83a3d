/*
 * Sends a recorded speaking answer to the speaking evaluation endpoint and parses the reply into a
 * SpeakingEvaluation. The work runs on the IO dispatcher. The audio file, the question and the
 * part number go as one multipart form.
 */
package com.example.data.remote

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

suspend fun CentralApiClient.evaluateSpeaking(
    part: Int,
    audioFile: File,
    question: String
): SpeakingEvaluation = withContext(Dispatchers.IO) {
    require(part in 1..3) { "شماره Part اسپیکینگ معتبر نیست." }
    // A missing path, a directory or a file of 1000 bytes or fewer throws IllegalArgumentException
    // before anything is uploaded.
    require(audioFile.isFile && audioFile.length() > 1000L) { "فایل پاسخ صوتی معتبر نیست." }

    val audioType = "audio/mp4".toMediaType()
    val body = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("question", question)
        .addFormDataPart("part", part.toString())
        .addFormDataPart("audio", audioFile.name, audioFile.asRequestBody(audioType))
        .build()
    val request = requestBuilder("/v1/speaking/evaluate").post(body).build()

    // The call passes aiEvaluationClient explicitly, while the other calls here omit that
    // argument.
    AiEvaluationParser.parseSpeaking(executeText(request, aiEvaluationClient))
}
