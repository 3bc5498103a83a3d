/*
 * Posts a new league challenge for a friendship to the challenges endpoint, as a JSON body built
 * from the constructor values. invoke returns nothing, so the reply text is discarded.
 */
package com.example.data.remote

import java.io.IOException
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class CreateLeagueChallengeBlock(private val friendshipId: String, private val kind: String, private val targetValue: Double, private val durationDays: Int, private val title: String, private val client: CentralApiClient) {
    @Throws(IOException::class)
    suspend operator fun invoke() {
        // targetValue goes in as a JSON number and durationDays as an integer, so the server gets
        // typed fields rather than strings.
        val body = JSONObject()
            .put("friendshipId", friendshipId)
            .put("kind", kind)
            .put("targetValue", targetValue)
            .put("durationDays", durationDays)
            .put("title", title)
        client.executeText(
            client.requestBuilder("/v1/social/challenges")
                .post(body.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
                .build()
        )
    }
}
