/*
 * Item function that returns null for every item it gets.
 */
package com.example.ui.screens

internal object ReadingItemNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
