/*
 * Gives every item a null content type, whatever the item.
 */
package com.example.ui.screens

object PlacementQuestionNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
