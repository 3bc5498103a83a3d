/*
 * Returns the key of the item at a list index using the wrapped function.
 */
package com.example.ui.screens

internal class FullListeningKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
