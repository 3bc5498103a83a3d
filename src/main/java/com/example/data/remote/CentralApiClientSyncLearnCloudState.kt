/*
 * Sends the learn state with PUT and returns the state object from the reply, falling back to the
 * sent state when the reply has none.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.syncLearnCloudState(state: JSONObject): JSONObject = withContext(Dispatchers.IO) {
    val payload = JSONObject().put("state", state)
    val request = requestBuilder("/v1/learn/cloud-sync")
        .put(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    val responseText = executeText(request)
    val mergedState = JSONObject(responseText).optJSONObject("state") ?: state
    // Re-parsing from text hands the caller a new object instead of the response's or the input
    // instance.
    JSONObject(mergedState.toString())
}
