/*
 * Content-type function that gives every item the same null type.
 */
package com.example.ui.screens

object BoxesScreenNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
