package com.example.ui.screens

// Default content type: every item maps to null.
internal class LeagueV3NullContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item shares one null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
