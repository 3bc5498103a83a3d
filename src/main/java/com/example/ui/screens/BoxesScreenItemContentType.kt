/*
 * Turns a list index into that item's lazy-list content type.
 */
package com.example.ui.screens

class BoxesScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
