/*
 * Maps a list index to its item's content type through the wrapped function.
 */
package com.example.ui.screens

internal class ExamArchiveContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
