/*
 * Files a support ticket by posting subject, category and message as JSON, then returns the id
 * that the server assigns.
 */
package com.example.data.remote

import java.io.IOException
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class CreateTicketBlock(private val subject: String, private val category: String, private val message: String, private val client: CentralApiClient) {
    @Throws(IOException::class)
    suspend operator fun invoke(): String {
        // Subject and message are trimmed, so surrounding whitespace never reaches the server;
        // category is sent as given.
        val body = JSONObject()
            .put("subject", subject.trim())
            .put("category", category)
            .put("message", message.trim())
        val response = client.executeText(
            client.requestBuilder("/v1/tickets")
                .post(body.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
                .build()
        )
        // The reply must be a JSON object with a string id, or getString throws a JSONException.
        return JSONObject(response).getString("id")
    }
}
