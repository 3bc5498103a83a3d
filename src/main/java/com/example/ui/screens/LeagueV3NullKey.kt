package com.example.ui.screens

// Default content type: every item maps to null.
internal class LeagueV3NullKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item yields the same null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
