/*
 * Holds a fixed, in-memory catalog of eleven tutorial pages that describe the app's screens to the
 * user in Persian, each giving an id, a title, a description, four step strings and an
 * illustration drawable. Callers either walk pages in list order, for example to show them as a
 * sequence, or fetch a single page through byId by its string id. byId reads only pages and never
 * changes it, and nothing here holds mutable state, so the two can be used in any order and from
 * any caller without setup. The page text lives inline in the list rather than in string
 * resources.
 */
package com.example.ui.tutorial

import com.example.R

/**
 * As a Kotlin object this is a single instance whose pages list is built once, on the first access
 * to TutorialCatalog, and then shared by every caller. There is no constructor or init step for
 * callers to run first. The list order is the order declared below: home, twin, skills, education,
 * study, boxes, progress, then listening, reading, writing and speaking. Any screen that pages
 * through the entries in sequence therefore follows this order, so moving an entry changes where
 * it appears. Adding a page means adding one TutorialPage here with a drawable that exists in
 * resources, and giving it an id no other entry uses.
 */
object TutorialCatalog {
    /**
     * Each page pairs a stable id with inline Persian text and a drawable resource. The id is the
     * only key byId matches on, so renaming one breaks every lookup that passes the old string.
     * Each imageRes points to a generated R.drawable field, so a removed or renamed drawable
     * fails at compile time rather than at runtime. The list is read-only and built once, so its
     * order and contents stay fixed for the life of the process.
     */
    val pages: List<TutorialPage> = listOf(
        TutorialPage(
            id = "home",
            title = "خانه و برنامه امروز",
            description = "صفحه خانه خلاصه‌ای از برنامه امروز، مسیر هر مهارت، پیشنهاد شخصی AI Coach و مرور واژگان را در یک جا نشان می‌دهد.",
            steps = listOf(
                "برنامه امروز را ببین و مشخص کن از کدام مهارت شروع می‌کنی.",
                "با لمس هر مهارت مستقیماً وارد تمرین همان بخش شو.",
                "پیشنهاد شخصی AI Coach را بعد از ثبت تمرین‌ها بررسی کن.",
                "مرور واژگان و لایتنر را از کارت مرور هوشمند شروع کن."
            ),
            imageRes = R.drawable.tutorial_home
        ),
        TutorialPage(
            id = "twin",
            title = "Bandivo Twin و تشخیص AI",
            description = "Twin با استفاده از نتایج واقعی تو، یک تصویر زنده از Band تقریبی، نقاط قوت، اولویت رشد و ماموریت‌های روزانه می‌سازد.",
            steps = listOf(
                "Band فعلی و هدف Twin را در کارت اصلی ببین.",
                "اولویت رشد و قوی‌ترین مهارتت را بررسی کن.",
                "ماموریت‌های روزانه پیشنهادی را انجام بده تا تحلیل دقیق‌تر شود.",
                "زمان تمرین و پیش‌بینی رشد را دنبال کن."
            ),
            imageRes = R.drawable.tutorial_twin
        ),
        TutorialPage(
            id = "skills",
            title = "مهارت‌های IELTS",
            description = "از این بخش نوع آزمون را انتخاب می‌کنی و وارد مسیر تخصصی Listening، Reading، Writing یا Speaking می‌شوی.",
            steps = listOf(
                "Academic یا General Training را انتخاب کن.",
                "مهارت موردنظر را باز کن.",
                "تمرین‌های تخصصی همان مهارت را مرحله‌به‌مرحله انجام بده.",
                "نتایج هر مهارت را در بخش پیشرفت دنبال کن."
            ),
            imageRes = R.drawable.tutorial_skills
        ),
        TutorialPage(
            id = "education",
            title = "آموزش باندیو",
            description = "درس‌های باندیو دوزبانه هستند؛ ابتدا مفهوم را یاد می‌گیری، توضیح فارسی را می‌بینی و بعد با تمرین خودارزیابی آن را تثبیت می‌کنی.",
            steps = listOf(
                "توضیح درس را بخوان و مفهوم اصلی را بگیر.",
                "تب مهارت موردنظر را انتخاب کن.",
                "درس مناسب را باز کن و مثال‌ها را بررسی کن.",
                "تمرین خودارزیابی را کامل کن و بازخورد را بخوان."
            ),
            imageRes = R.drawable.tutorial_education
        ),
        TutorialPage(
            id = "study",
            title = "مطالعه و فلش‌کارت",
            description = "فلش‌کارت‌ها برای یادگیری روزانه، تمرین املا و مرور فاصله‌دار طراحی شده‌اند تا واژگان در حافظه بلندمدت تثبیت شوند.",
            steps = listOf(
                "روز یادگیری و موضوع را انتخاب کن.",
                "کارت را لمس کن تا معنی، مثال و تلفظ را ببینی.",
                "تمرین املایی را بدون نگاه‌کردن به پاسخ انجام بده.",
                "مرور روزانه را منظم ادامه بده تا کارت‌ها در لایتنر جلو بروند."
            ),
            imageRes = R.drawable.tutorial_study
        ),
        TutorialPage(
            id = "boxes",
            title = "جعبه‌های لایتنر",
            description = "جعبه‌ها زمان مناسب مرور کارت‌ها را مدیریت می‌کنند. هرچه یک عبارت را بهتر یاد بگیری، فاصله مرور آن بیشتر می‌شود.",
            steps = listOf(
                "جعبه مناسب را انتخاب کن.",
                "تعداد کارت‌های آماده مرور را ببین.",
                "مرور موعددار را شروع کن و به کارت‌ها امتیاز بده.",
                "بعد از تکمیل مرور، کارت‌ها به جعبه مناسب منتقل می‌شوند."
            ),
            imageRes = R.drawable.tutorial_boxes
        ),
        TutorialPage(
            id = "progress",
            title = "گزارش پیشرفت",
            description = "اینجا وضعیت هر مهارت، درصد شروع‌شده، تسلط کامل و روند کلی یادگیری را در یک نگاه می‌بینی.",
            steps = listOf(
                "گزارش هر مهارت را جداگانه بررسی کن.",
                "درصد شروع‌شده و تسلط کامل را مقایسه کن.",
                "مهارتی را که عملکرد پایین‌تری دارد به عنوان اولویت بعدی انتخاب کن.",
                "با استمرار در تمرین، روند رشدت را در این صفحه دنبال کن."
            ),
            imageRes = R.drawable.tutorial_progress
        ),
        TutorialPage(
            id = "listening",
            title = "Listening",
            description = "هر آزمون Listening به پارت‌های واقعی تقسیم شده است؛ صوت را پخش می‌کنی، پاسخ‌ها را ثبت می‌کنی و در پایان نتیجه را مرور می‌کنی.",
            steps = listOf(
                "پارت موردنظر را انتخاب کن.",
                "فایل سوال را پخش کن و همزمان سوالات را دنبال کن.",
                "پاسخ‌ها را با رعایت محدودیت کلمات وارد کن.",
                "بعد از اتمام، نتیجه و تحلیل عملکردت را مرور کن."
            ),
            imageRes = R.drawable.tutorial_listening
        ),
        TutorialPage(
            id = "reading",
            title = "Reading",
            description = "متن و سوالات Reading طوری کنار هم قرار گرفته‌اند که بتوانی با تمرکز، هایلایت و ناوبری سریع پاسخ‌ها را ثبت کنی.",
            steps = listOf(
                "متن و سوالات را هم‌زمان ببین.",
                "برای نکات مهم از هایلایت دائمی استفاده کن.",
                "نوع سوال و دستورالعمل Question Group را دقیق بخوان.",
                "پاسخ‌ها را ثبت کن و در پایان مرور نهایی انجام بده."
            ),
            imageRes = R.drawable.tutorial_reading
        ),
        TutorialPage(
            id = "writing",
            title = "Writing",
            description = "برای Task 1 و Task 2 سوال، تصویر یا نمودار را می‌بینی، پاسخ را در همان محیط می‌نویسی و از تصحیح هوشمند استفاده می‌کنی.",
            steps = listOf(
                "Task 1 یا Task 2 را انتخاب کن.",
                "صورت سوال و در صورت وجود نمودار را دقیق تحلیل کن.",
                "پاسخ را بنویس و تعداد کلمات را کنترل کن.",
                "از تصحیح هوشمند برای پیدا کردن نقاط قابل بهبود استفاده کن."
            ),
            imageRes = R.drawable.tutorial_writing
        ),
        TutorialPage(
            id = "speaking",
            title = "Speaking",
            description = "سوال ممتحن را می‌شنوی، پاسخ خودت را ضبط می‌کنی، نمونه پاسخ‌های Band مختلف را می‌بینی و بازخورد AI می‌گیری.",
            steps = listOf(
                "سوال ممتحن را پخش کن.",
                "پاسخ خودت را ضبط و در صورت نیاز دوباره گوش کن.",
                "نمونه پاسخ‌های Band 6 تا 9 را برای مقایسه ببین.",
                "تصحیح AI و پیشنهادهای بهبود را دریافت کن."
            ),
            imageRes = R.drawable.tutorial_speaking
        )
    )

    /**
     * Scans pages from the start and returns the first entry whose id equals the argument, or null
     * when none matches, including for an empty string. The comparison is exact and
     * case-sensitive, so byId("reading") returns the ninth page while byId("Reading") returns
     * null, even though that page's title is "Reading". Because firstOrNull stops at the first
     * hit, a second page given an id that is already used would never be returned by this method;
     * the eleven ids listed here are all distinct. Each call is a linear scan, which is cheap at
     * this size. Callers must handle the null result rather than assume every id they pass exists.
     */
    fun byId(id: String): TutorialPage? = pages.firstOrNull { it.id == id }
}
