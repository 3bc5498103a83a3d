/*
 * Lists four skills, each with a Fa-suffixed title, an English title and a Fa-suffixed
 * description. Unlike EducationArea, it has no grammar entry and orders writing before listening.
 */
package com.example.data.model

enum class IeltsSkill(
    val titleFa: String,
    val titleEn: String,
    val descriptionFa: String,
) {
    READING(
        titleFa = "ریدینگ",
        titleEn = "Reading",
        descriptionFa = "درک مطلب، اسکن متن و مدیریت زمان",
    ),
    WRITING(
        titleFa = "رایتینگ",
        titleEn = "Writing",
        descriptionFa = "تمرین Task 1 و Task 2 با شمارش کلمه",
    ),
    LISTENING(
        titleFa = "لیسنینگ",
        titleEn = "Listening",
        descriptionFa = "گوش‌دادن فعال، نت‌برداری و پاسخ‌گویی",
    ),
    SPEAKING(
        titleFa = "اسپیکینگ",
        titleEn = "Speaking",
        descriptionFa = "تمرین Part 1، 2 و 3 همراه ضبط صدا",
    )
}
