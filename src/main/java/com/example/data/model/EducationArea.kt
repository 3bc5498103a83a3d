/*
 * Lists five study areas, each with a Fa-suffixed title and an English title.
 */
package com.example.data.model

enum class EducationArea(
    val titleFa: String,
    val titleEn: String
) {
    READING("ریدینگ", "Reading"),
    LISTENING("لیسنینگ", "Listening"),
    WRITING("رایتینگ", "Writing"),
    SPEAKING("اسپیکینگ", "Speaking"),
    GRAMMAR("گرامر ضروری", "Essential Grammar")
}
