/*
 * Sends the user's competition privacy settings with a PATCH request and checks that the server's
 * reply parses as JSON.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

import okhttp3.RequestBody.Companion.toRequestBody

    internal suspend fun CentralApiClient.updateCompetitionPrivacy(privacy: CompetitionPrivacy): Unit = withContext(Dispatchers.IO) {
        // The alias is trimmed and cut to 32 characters, so a 40-character alias sends only its
        // first 32.
        val payload = JSONObject()
            .put("nameMode", privacy.nameMode)
            .put("alias", privacy.alias.trim().take(32))
            .put("showGlobal", privacy.showGlobal)
            .put("showFriends", privacy.showFriends)
            .put("showTime", privacy.showTime)
        val request = requestBuilder("/v1/competition/privacy")
            .patch(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
            .build()
        // Parsed only to make sure the server answered with valid JSON.
        JSONObject(executeText(request))
        // Nothing is returned, so a parse failure from JSONObject is the only sign of a bad reply.
        Unit
    }
