/*
 * Completes a password reset by sending the login identifier, new password, verificationId and
 * code in one request, then returns the server's message text.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.resetPassword(
    loginId: String,
    newPassword: String,
    verificationId: String,
    code: String,
): String = withContext(Dispatchers.IO) {
    val json = JSONObject()
        .put("loginId", loginId.trim())
        .put("newPassword", newPassword)
        .put("verificationId", verificationId)
        .put("code", code.trim())
    val request = requestBuilder("/v1/auth/password/reset")
        .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    val response = JSONObject(executeText(request))
    // If the reply has no message field, the fixed fallback text is returned instead.
    response.optString("message", "رمز عبور تغییر کرد.")
}
