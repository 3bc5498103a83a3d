package com.example.ui.screens

// Default content type: every item maps to null.
internal class LeagueV3FriendRequestNullContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item yields the same null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
