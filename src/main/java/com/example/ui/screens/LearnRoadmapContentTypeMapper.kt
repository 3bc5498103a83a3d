package com.example.ui.screens

/** Maps a list index to the content type of the level at that index. */
internal class LearnRoadmapContentTypeMapper(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * Index must lie in 0 until items.size, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
