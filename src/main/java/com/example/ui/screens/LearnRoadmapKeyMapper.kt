package com.example.ui.screens

/** Maps a list index to the key of the level at that index. */
internal class LearnRoadmapKeyMapper(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    /**
     * Index must lie within items; lazy lists need a distinct key per level.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
