/*
 * Posts the trimmed login ID and the password as JSON to the login endpoint on the IO dispatcher.
 * The password is sent exactly as typed. The response text becomes an AuthSession through
 * parseAuthSession.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun CentralApiClient.login(loginId: String, password: String): AuthSession =
    withContext(Dispatchers.IO) {
        val payload = JSONObject()
            .put("loginId", loginId.trim())
            .put("password", password)
        val request = requestBuilder("/v1/auth/login")
            .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        parseAuthSession(executeText(request))
    }
