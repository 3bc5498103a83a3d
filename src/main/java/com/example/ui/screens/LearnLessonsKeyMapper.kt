package com.example.ui.screens

import com.example.data.model.LearnLesson

/** Maps a list index to the key of the lesson at that index. */
internal class LearnLessonsKeyMapper(
    private val key: (LearnLesson) -> Any,
    private val items: List<LearnLesson>,
) : (Int) -> Any {
    /**
     * Index must lie within items; lazy lists need a distinct key per item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
