/*
 * Ignores its argument and always returns null, for any item.
 */
package com.example.ui.components

/**
 * Returns null for every item, so no item gets its own key.
 */
object GlobalNotificationsDialogNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
