package com.example.ui.tutorial

class ItemContentTypeFromIndex(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * Unlike the key, the content type may be null; bad indexes throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
