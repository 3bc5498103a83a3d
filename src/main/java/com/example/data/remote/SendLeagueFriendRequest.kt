/*
 * Sends a friend request to a user id, returns Unit and ignores the reply text.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.sendLeagueFriendRequest(targetUserId: String) {
    withContext(Dispatchers.IO) {
        // The code-based request uses the same endpoint and differs only in this key name.
        val json = JSONObject().put("targetUserId", targetUserId)
        val request = requestBuilder("/v1/social/friends/request")
            .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        executeText(request)
    }
}
