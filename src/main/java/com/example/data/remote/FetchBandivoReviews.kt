/*
 * Fetches up to six public reviews on the IO dispatcher and keeps only entries whose name and text
 * are both non-blank after trimming.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

suspend fun CentralApiClient.fetchBandivoReviews(limit: Int): List<BandivoPublicReview> =
    withContext(Dispatchers.IO) {
        // Out-of-range limits are clamped, so 0 becomes 1 and 20 becomes 6.
        val count = limit.coerceIn(1, 6)
        val request = requestBuilder("/v1/reviews?limit=$count").get().build()
        val root = JSONObject(executeText(request))
        // A missing "reviews" array produces an empty list instead of an error.
        val reviews = root.optJSONArray("reviews") ?: JSONArray()
        buildList {
            for (index in 0 until reviews.length()) {
                val item = reviews.optJSONObject(index) ?: continue
                val name = item.optString("name").trim()
                val reviewText = item.optString("reviewText").trim()
                // A missing or zero rating becomes 1, and a rating of 9 becomes 5.
                val rating = item.optInt("rating", 0).coerceIn(1, 5)
                // Skipped entries make the result shorter than the requested count.
                if (name.isNotBlank() && reviewText.isNotBlank()) {
                    add(BandivoPublicReview(name = name, rating = rating, reviewText = reviewText))
                }
            }
        }
    }
