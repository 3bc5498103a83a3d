/*
 * Turns an item-based key function into an index-based one by looking up items[index].
 */
package com.example.ui.tutorial

class ItemKeyFromIndex(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
