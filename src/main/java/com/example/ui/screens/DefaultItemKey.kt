/*
 * Function object that ignores its argument and always returns null.
 */
package com.example.ui.screens

private object DefaultItemKey : (Any? ) -> Any? {
    override fun invoke(index: Any?): Nothing? = null
}
