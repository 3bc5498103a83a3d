/*
 * Builds ten English collocations, each with a Persian gloss and an example sentence, for one
 * speaking exam by filling up to three topic strings into fixed templates. The single-topic
 * overload wraps its topic in a list, so the second and third slots fall back to the main topic.
 * Each call builds a new list; nothing is cached between calls.
 */
package com.example.data.model

object SpeakingLanguageBank {
    fun forExam(examIndex: Int, topic: String): List<TopicLanguageItem> = forExam(examIndex, listOf(topic))

    fun forExam(examIndex: Int, topics: List<String>): List<TopicLanguageItem> {
        // A missing or blank first topic becomes the literal placeholder, and that cleaned value
        // is also the fallback for the next two slots.
        val main = topics.getOrNull(0).cleanTopic("the main topic")
        // Entries past index 2 are ignored; for example, listOf("food", "  ") gives secondary
        // "food".
        val secondary = topics.getOrNull(1).cleanTopic(main)
        val supporting = topics.getOrNull(2).cleanTopic(main)
        // Order is fixed: five main-topic items, then three secondary, then two supporting.
        val items = listOf(
            // Main topic
            item("develop a genuine appreciation for $main", "نسبت به موضوع اصلی همین آزمون علاقه و درک واقعی پیدا کردن", "My own experience helped me develop a genuine appreciation for $main."),
            item("gain first-hand experience of $main", "از موضوع اصلی تجربه مستقیم به‌دست آوردن", "I was fortunate enough to gain first-hand experience of $main."),
            item("a lasting interest in $main", "علاقه‌ای ماندگار به موضوع اصلی", "That occasion sparked a lasting interest in $main."),
            item("the wider social value of $main", "ارزش اجتماعی گسترده‌تر موضوع اصلی", "People often underestimate the wider social value of $main."),
            item("a noticeable shift in attitudes towards $main", "تغییری محسوس در نگرش‌ها به موضوع اصلی", "There has been a noticeable shift in attitudes towards $main."),
            // Secondary (everyday) topic
            item("encounter $secondary in everyday life", "در زندگی روزمره با موضوع Part 1 روبه‌رو شدن", "I tend to encounter $secondary in everyday life without actively looking for it."),
            item("make time for $secondary", "برای موضوع روزمره آزمون وقت کنار گذاشتن", "Despite a busy schedule, I still try to make time for $secondary."),
            item("a practical benefit of $secondary", "یکی از مزیت‌های عملی موضوع روزمره", "A practical benefit of $secondary is that it can make daily routines easier."),
            // Supporting topic
            item("the future role of $supporting", "نقش آینده موضوع موردبحث آزمون", "The future role of $supporting will depend largely on public priorities."),
            item("make $supporting more accessible to ordinary people", "در دسترس‌ترکردن موضوع آینده برای عموم", "Thoughtful investment could make $supporting more accessible to ordinary people."),
        )
        // Throws IllegalArgumentException if the count is not ten or two phrases are equal.
        // examIndex is used only in this message, shown one-based so index 0 reads as exam 1.
        require(items.size == 10 && items.map { it.phrase }.distinct().size == 10) {
            "Speaking exam ${examIndex + 1} must have ten distinct collocations."
        }
        return items
    }

    // Trims and collapses whitespace; falls back when missing or blank.
    private fun String?.cleanTopic(fallback: String): String =
        this?.trim()
            ?.replace(Regex("\\s+"), " ")
            ?.takeIf { it.isNotBlank() }
            ?: fallback

    /**
     * Arguments pass through in the same order: phrase, Persian meaning, example.
     */
    private fun item(phrase: String, meaningFa: String, example: String): TopicLanguageItem =
        TopicLanguageItem(phrase, meaningFa, example)
}
