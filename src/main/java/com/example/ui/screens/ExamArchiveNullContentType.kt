/*
 * Content type function that gives every archive item the same null type.
 */
package com.example.ui.screens

internal object ExamArchiveNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
