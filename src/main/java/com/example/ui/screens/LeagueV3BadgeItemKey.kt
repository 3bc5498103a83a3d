package com.example.ui.screens

/** Maps a lazy list index to the key of the item at that index. */
class LeagueV3BadgeItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Converts the index to its item before keying; an index outside items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
