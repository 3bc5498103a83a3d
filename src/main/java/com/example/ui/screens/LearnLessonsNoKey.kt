package com.example.ui.screens

/** Default content type for the lessons list: every item gets `null`. */
internal object LearnLessonsNoKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every item shares the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
