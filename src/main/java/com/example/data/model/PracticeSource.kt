package com.example.data.model

data class PracticeSource(
    val officialFormatUrl: String,
    val cambridgeBook: String,
    val cambridgeBookUrl: String,
    val contentReference: String,
    val contentUrl: String? = null,
    val copyrightNoteFa: String = "متن، سناریو و سؤال‌های این تمرین تألیفی و بازنویسی‌شده‌اند؛ هیچ سؤال، متن، صوت یا پاسخ‌نامه‌ای از کتاب‌های کمبریج بازنشر نشده است."
)
