/*
 * Accepts or declines a friendship by posting an empty JSON object to a path built from the
 * friendship id and the chosen action.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun CentralApiClient.respondLeagueFriendRequest(accept: Boolean, friendshipId: String) {
    withContext(Dispatchers.IO) {
        // true gives ".../accept" and false gives ".../decline".
        val action = if (accept) "accept" else "decline"
        val request = requestBuilder("/v1/social/friends/$friendshipId/$action")
            .post("{}".toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        executeText(request)
    }
}
