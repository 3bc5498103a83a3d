/*
 * Posts a JSON payload to a caller-chosen /v1/ path on the IO dispatcher and returns the response
 * parsed as a JSONObject.
 */
package com.example.data.remote

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun CentralApiClient.postChannelJson(path: String, payload: JSONObject): JSONObject =
    withContext(Dispatchers.IO) {
        // A path such as "/v1/../x" or "/api/x" throws IOException before any request is built.
        if (!path.startsWith("/v1/") || path.contains("..")) {
            throw IOException("مسیر سرویس کانال معتبر نیست.")
        }
        val request = requestBuilder(path)
            .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        JSONObject(executeText(request))
    }
