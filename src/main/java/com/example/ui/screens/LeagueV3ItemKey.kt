package com.example.ui.screens

import com.example.data.remote.LeagueV3Friend

// Maps a list index to the key of the item at that index.
internal class LeagueV3ItemKey(
    private val key: (LeagueV3Friend) -> Any,
    private val items: List<LeagueV3Friend>
) : (Int) -> Any {
    /**
     * p1 must be a valid index into items, or this throws.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
