package com.example.ui.screens

import com.example.data.remote.LeagueV3Friend

// Maps a list index to the content type of the item at that index.
internal class LeagueV3FriendRequestItemContentType(
    private val contentType: (LeagueV3Friend) -> Any?,
    private val items: List<LeagueV3Friend>
) : (Int) -> Any? {
    /**
     * An out-of-range index throws, and a null result is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
