/*
 * Completes registration by posting the user's details together with the verificationId and code
 * to the verify endpoint. The reply is parsed into an AuthSession.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun CentralApiClient.registerWithCode(
    displayName: String,
    loginId: String,
    password: String,
    verificationId: String,
    code: String
): AuthSession = withContext(Dispatchers.IO) {
    // The display name, login ID and code are trimmed. The password and verificationId are sent
    // unchanged.
    val payload = JSONObject()
        .put("displayName", displayName.trim())
        .put("loginId", loginId.trim())
        .put("password", password)
        .put("verificationId", verificationId)
        .put("code", code.trim())
    val request = requestBuilder("/v1/auth/register/verify")
        .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    parseAuthSession(executeText(request))
}
