package com.example.ui.screens

/** Maps a lazy list index to the content type of the item at that index. */
class LeagueV3ChallengeItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The contentType lambda receives the item, not the index; an out-of-range index throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
