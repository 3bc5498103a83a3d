/*
 * Sends a friend request identified by a public code rather than a user id, posting to the same
 * endpoint and ignoring the reply text.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.sendLeagueFriendRequestByCode(publicCode: String) {
    withContext(Dispatchers.IO) {
        val json = JSONObject()
            .put("publicCode", publicCode.trim())
        val request = requestBuilder("/v1/social/friends/request")
            .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        executeText(request)
    }
}
