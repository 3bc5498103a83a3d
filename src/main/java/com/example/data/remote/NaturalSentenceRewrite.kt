/*
 * Pairs an original sentence with its natural rewrite and reason text.
 */
package com.example.data.remote

data class NaturalSentenceRewrite(
    val original: String,
    val natural: String,
    val reasonFa: String,
)
