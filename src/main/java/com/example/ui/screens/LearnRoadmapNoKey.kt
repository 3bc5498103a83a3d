package com.example.ui.screens

/** Default content type for the roadmap list: every item gets `null`. */
internal object LearnRoadmapNoKey : (Any?) -> Any? {
    /**
     * Ignores the level, so every level shares the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
