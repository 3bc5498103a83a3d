/*
 * Holds one public review: reviewer name, numeric rating and text.
 */
package com.example.data.remote

data class BandivoPublicReview(
    val name: String,
    val rating: Int,
    val reviewText: String
)
