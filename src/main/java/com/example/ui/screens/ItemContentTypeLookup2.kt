/*
 * Turns an index into contentType(items[index]); an out-of-range index throws
 * IndexOutOfBoundsException.
 */
package com.example.ui.screens

private class ItemContentTypeLookup2(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
