package com.example.ui.screens

import com.example.data.remote.LeagueV3Friend

// Maps a list index to the key of the item at that index.
internal class LeagueV3FriendRequestItemKey(
    private val key: (LeagueV3Friend) -> Any,
    private val items: List<LeagueV3Friend>
) : (Int) -> Any {
    /**
     * index must be a valid index into items, or this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
