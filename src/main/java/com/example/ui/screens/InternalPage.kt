/*
 * Pairs a title with a URL as a value type visible only inside this module.
 */
package com.example.ui.screens

/**
 * Equality and hashing compare both title and url.
 */
internal data class InternalPage(
    val title: String,
    val url: String
)
