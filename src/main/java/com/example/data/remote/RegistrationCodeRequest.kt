/*
 * Asks the server to send a registration code for a login identifier. The JSON reply becomes a
 * VerificationChallenge, whose verificationId the caller keeps for the confirmation step.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.requestRegistrationCode(loginId: String): VerificationChallenge =
    withContext(Dispatchers.IO) {
        val json = JSONObject().put("loginId", loginId.trim())
        val request = requestBuilder("/v1/auth/register/request-code")
            .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        val response = JSONObject(executeText(request))
        VerificationChallenge(
            verificationId = response.getString("verificationId"),
            message = response.optString("message"),
        )
    }
