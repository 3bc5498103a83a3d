/*
 * Turns an item-based content type function into an index-based one; out-of-range indexes throw.
 */
package com.example.ui.tutorial

class ItemContentTypeFromIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
