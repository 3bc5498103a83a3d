/*
 * Starts a password reset by posting the trimmed login identifier and returns the reply as a
 * VerificationChallenge. Its verificationId is what resetPassword expects along with the received
 * code.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.requestPasswordResetCode(loginId: String): VerificationChallenge =
    withContext(Dispatchers.IO) {
        val json = JSONObject().put("loginId", loginId.trim())
        val request = requestBuilder("/v1/auth/password/forgot")
            .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        val response = JSONObject(executeText(request))
        // getString throws if verificationId is absent, while a missing message becomes an empty
        // string.
        VerificationChallenge(
            verificationId = response.getString("verificationId"),
            message = response.optString("message"),
        )
    }
