/*
 * Turns an index into its item's content type; an index outside items throws from the list lookup.
 */
package com.example.ui.components

class GlobalNotificationsDialogContentTypeAt(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? {
        return contentType(items[index])
    }
}
