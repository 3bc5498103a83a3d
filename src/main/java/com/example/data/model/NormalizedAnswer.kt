/*
 * Normalizes free-text answers for comparison by trimming, lowercasing, removing the listed
 * symbols and collapsing whitespace.
 */
package com.example.data.model

/**
 * Example: "  The £5, " becomes "the 5", so case and listed punctuation are ignored.
 */
fun String.normalizedAnswer(): String {
    return trim()
        .lowercase()
        .replace(Regex("[.,;:!?£$]"), "")
        .replace(Regex("\\s+"), " ")
        .trim()
}
