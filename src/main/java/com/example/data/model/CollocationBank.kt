/*
 * Serves fixed phrase banks: two lists of IeltsCollocation for the two writing tasks, and a map
 * from a speaking question to plain phrase strings. Each accessor is a function with an expression
 * body, so every call builds and returns a fresh collection rather than handing out one stored
 * instance.
 */
package com.example.data.model

object CollocationBank {
    /**
     * Ten entries. Each holds a phrase, its Fa-suffixed meaning and one example sentence that uses
     * the phrase. The phrases describe how figures change over time: rises, falls, stability,
     * peaks and shares.
     */
    fun writingTask1(): List<IeltsCollocation> = listOf(
        IeltsCollocation("experience a gradual increase", "تجربه افزایش تدریجی", "The figure experienced a gradual increase over the period."),
        IeltsCollocation("show a significant decline", "کاهش قابل توجه نشان دادن", "The number showed a significant decline after 2015."),
        IeltsCollocation("remain relatively stable", "نسبتاً ثابت باقی ماندن", "The figures remained relatively stable throughout the period."),
        IeltsCollocation("reach the highest point", "رسیدن به بالاترین مقدار", "The figure reached the highest point in 2025."),
        IeltsCollocation("account for a large proportion", "بخش بزرگی را تشکیل دادن", "This category accounted for a large proportion of the total."),
        IeltsCollocation("witness a sharp increase", "افزایش شدید داشتن", "The number witnessed a sharp increase."),
        IeltsCollocation("fluctuate considerably", "نوسان قابل توجه داشتن", "The values fluctuated considerably during the period."),
        IeltsCollocation("follow an upward trend", "روند صعودی داشتن", "The data followed an upward trend."),
        IeltsCollocation("compare favourably with", "مقایسه مطلوب داشتن", "The figure compared favourably with other categories."),
        IeltsCollocation("undergo major changes", "تغییرات اساسی را تجربه کردن", "The area underwent major changes.")
    )

    /**
     * Ten entries with the same three fields as writingTask1, built again on each call. The
     * phrases cover causes, effects and measures.
     */
    fun writingTask2(): List<IeltsCollocation> = listOf(
        IeltsCollocation("play a crucial role in", "نقش حیاتی داشتن", "Education plays a crucial role in society."),
        IeltsCollocation("have a negative impact on", "تأثیر منفی داشتن", "This issue can have a negative impact on individuals."),
        IeltsCollocation("address a growing concern", "پرداختن به نگرانی رو به رشد", "Governments should address a growing concern."),
        IeltsCollocation("provide long-term benefits", "مزایای بلندمدت فراهم کردن", "This policy can provide long-term benefits."),
        IeltsCollocation("pose a significant challenge", "چالش مهم ایجاد کردن", "Climate change poses a significant challenge."),
        IeltsCollocation("achieve sustainable development", "توسعه پایدار را محقق کردن", "Countries need to achieve sustainable development."),
        IeltsCollocation("take effective measures", "اقدامات مؤثر انجام دادن", "Authorities should take effective measures."),
        IeltsCollocation("bring about positive changes", "ایجاد تغییرات مثبت", "Technology can bring about positive changes."),
        IeltsCollocation("face serious consequences", "با پیامدهای جدی روبه‌رو شدن", "Society may face serious consequences."),
        IeltsCollocation("offer practical solutions", "راهکارهای عملی ارائه دادن", "Governments should offer practical solutions.")
    )

    /**
     * Holds a single key, a question, mapped to eight bare phrases with no meanings or examples.
     * mapOf keeps insertion order, so any questions added later come back in the order they are
     * written here.
     */
    fun speaking(): Map<String, List<String>> = mapOf(
        "Do you enjoy cooking?" to listOf(
            "prepare homemade meals",
            "experiment with new recipes",
            "develop cooking skills",
            "follow a traditional recipe",
            "spend time in the kitchen",
            "create a balanced diet",
            "learn from experience",
            "enjoy the cooking process"
        )
    )
}
