/*
 * Requests a verification code for an email address on the IO dispatcher and maps the JSON reply
 * to a VerificationChallenge.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.requestRequiredEmailCode(email: String): VerificationChallenge =
    withContext(Dispatchers.IO) {
        val json = JSONObject().put("email", email.trim())
        val request = requestBuilder("/v1/account/email/request-code")
            .post(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        // The reply must be a single JSON object, or this constructor throws before any field is
        // read.
        val response = JSONObject(executeText(request))
        VerificationChallenge(
            verificationId = response.getString("verificationId"),
            message = response.optString("message"),
        )
    }
