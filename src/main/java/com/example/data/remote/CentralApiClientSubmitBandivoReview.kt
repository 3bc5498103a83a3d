/*
 * Validates a user review, trims and caps its fields, and posts it as JSON to the reviews endpoint
 * on the IO dispatcher, returning the raw response text.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.submitBandivoReview(
    rating: Int,
    name: String,
    reviewText: String,
    consentToPublish: Boolean
): String = withContext(Dispatchers.IO) {
    require(rating in 1..5) { "امتیاز باید بین ۱ تا ۵ باشد." }
    // The length check runs on the trimmed name, so whitespace-only input fails.
    require(name.trim().length >= 2) { "نام را وارد کنید." }
    val text = reviewText.trim()
    require(text.length >= 3) { "متن نظر خیلی کوتاه است." }
    // Name and text are cut to 60 and 1200 characters after validation, so long input is shortened
    // rather than rejected.
    val payload = JSONObject()
        .put("name", name.trim().take(60))
        .put("rating", rating)
        .put("reviewText", text.take(1200))
        // Only reviews rated 4 or higher may be published.
        .put("consentToPublish", rating >= 4 && consentToPublish)
        .put("source", "app")
    val request = requestBuilder("/v1/reviews")
        .post(payload.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    executeText(request)
}
