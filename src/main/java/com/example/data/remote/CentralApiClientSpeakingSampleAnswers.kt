/*
 * Posts a speaking part and question as JSON on the IO dispatcher and parses the reply into band
 * sample answers.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.speakingSampleAnswers(part: Int, question: String): List<BandSampleAnswer> =
    withContext(Dispatchers.IO) {
        // Parts outside 1 to 3 throw IllegalArgumentException before any request is built.
        require(part in 1..3) { "شماره Part اسپیکینگ معتبر نیست." }
        val body = JSONObject().put("part", part).put("question", question)
        val request = requestBuilder("/v1/samples/speaking")
            .post(body.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        parseBandSamples(executeText(request))
    }
