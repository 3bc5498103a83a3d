/*
 * Adapts a per-item key function to lookup by list index.
 */
package com.example.ui.screens

internal class ReadingItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
