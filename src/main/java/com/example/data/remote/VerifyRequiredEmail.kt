/*
 * Posts an email verification code and builds a UserAccount from the reply's "user" object.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

import okhttp3.RequestBody.Companion.toRequestBody

    internal suspend fun CentralApiClient.verifyRequiredEmail(
        email: String,
        verificationId: String,
        code: String
    ): UserAccount = withContext(Dispatchers.IO) {
        // The email and code are trimmed, but verificationId is sent unchanged.
        val payload = JSONObject()
            .put("email", email.trim())
            .put("verificationId", verificationId)
            .put("code", code.trim())
        val request = requestBuilder("/v1/account/email/verify")
            .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        // This throws if the reply is not a JSON object or has no "user" object.
        JSONObject(executeText(request)).getJSONObject("user").toUserAccount()
    }
