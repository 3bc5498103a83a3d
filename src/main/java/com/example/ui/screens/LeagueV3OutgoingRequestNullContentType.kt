package com.example.ui.screens

/** Default content type: every item gets null. */
object LeagueV3OutgoingRequestNullContentType : (Any?) -> Nothing? {
    /**
     * The item is ignored, so all items share one null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
