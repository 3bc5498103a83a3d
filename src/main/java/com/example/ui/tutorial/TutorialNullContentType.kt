/*
 * A constant function object, usable anywhere an (Any?) -> Any? is expected.
 */
package com.example.ui.tutorial

/**
 * Maps every input, including null, to null, and keeps no state.
 */
object TutorialNullContentType : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = null
}
