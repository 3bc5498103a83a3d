/*
 * Adapts a per-item content-type function to lookup by list index.
 */
package com.example.ui.screens

internal class ReadingItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
