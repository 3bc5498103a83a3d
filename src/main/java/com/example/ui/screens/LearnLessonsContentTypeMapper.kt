package com.example.ui.screens

import com.example.data.model.LearnLesson

/** Maps a list index to the content type of the lesson at that index. */
internal class LearnLessonsContentTypeMapper(
    private val contentType: (LearnLesson) -> Any?,
    private val items: List<LearnLesson>,
) : (Int) -> Any? {
    /**
     * Index must lie in 0 until items.size, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
