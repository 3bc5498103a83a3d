package com.example.ui.screens

// Default per-item lambda for lazy list items: always yields null.
object NullItemKey : (Any?) -> Any? {
    /**
     * As an object it has one shared instance and holds no state.
     */
    override fun invoke(item: Any?): Any? = null
}
