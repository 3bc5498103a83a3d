/*
 * Turns an index into its item's key via the key function; the index must lie within items.
 */
package com.example.ui.components

class GlobalNotificationsDialogKeyAt(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any {
        return key(items[index])
    }
}
