/*
 * Posts a trimmed reply message to one ticket and returns nothing.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun CentralApiClient.replyTicket(id: String, message: String): Unit = withContext(Dispatchers.IO) {
    // The id must be exactly 36 hex digits or hyphens, otherwise IllegalArgumentException is
    // thrown.
    require(id.matches(Regex("[a-fA-F0-9-]{36}")))
    val payload = JSONObject().put("message", message.trim())
    val request = requestBuilder("/v1/tickets/$id")
        .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    // The response body is read and then discarded.
    executeText(request)
    Unit
}
