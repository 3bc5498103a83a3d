/*
 * Turns an index into the non-null key(items[index]); bad indexes throw.
 */
package com.example.ui.screens

private class ItemKeyLookup2(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
