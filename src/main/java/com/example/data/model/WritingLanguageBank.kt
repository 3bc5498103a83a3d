/*
 * Holds fixed lists of English collocations for writing tasks, each with a Persian meaning and an
 * example sentence, and picks one list per request. The public forTask overloads are the entry
 * points. One converts items from WritingCollocationV4 into TopicLanguageItem. The other chooses a
 * stored list from keywords in a task id. The private task2Items builds a topic list by putting
 * the shared Task 2 items first and topic phrases after them. All lists are built once, when the
 * object is first used, so later calls return the same list instances.
 */
package com.example.data.model

/**
 * Singleton object: the lists below are created together on first access and are read-only
 * afterwards.
 */
object WritingLanguageBank {
    /**
     * Copies the phrase, meaningFa and example of each WritingCollocationV4 item into a
     * TopicLanguageItem. Order and count match what WritingCollocationV4.forTask returns, so an
     * empty source gives an empty list.
     */
    fun forTask(task: WritingTask): List<TopicLanguageItem> =
        WritingCollocationV4.forTask(task).map { item ->
            TopicLanguageItem(item.phrase, item.meaningFa, item.example)
        }

    /**
     * Lowercases the id before matching, so "Task2_Essay" becomes "task2_essay" and returns
     * generalTask2 (ten items). An id matching neither keyword returns an empty list rather than
     * failing.
     */
    fun forTask(taskId: String): List<TopicLanguageItem> = when {
        // Checked before "task2", so an id containing both substrings gets the Task 1 data
        // phrases. The check is a plain substring test, so "task10" also matches here.
        taskId.lowercase().contains("task1") -> dataItems
        taskId.lowercase().contains("task2") -> generalTask2
        else -> emptyList()
    }

    /**
     * Returns at most ten items, with the five coreTask2 entries always first. The branches are
     * tested top to bottom and the first match wins. For example, "online education" contains
     * "education" and gets the education phrases, even though "online" also appears in the
     * technology branch. Matching uses the topic exactly as passed, with no lowercasing.
     */
    private fun task2Items(topic: String): List<TopicLanguageItem> {
        val topicItems = when {
            topic.has("education", "school", "student", "university", "teacher", "learning") -> listOf(
                item("broaden educational opportunities", "فرصت‌های آموزشی را گسترش دادن", "Online learning can broaden educational opportunities for students in remote areas."),
                item("develop critical thinking skills", "مهارت‌های تفکر انتقادی را پرورش دادن", "Schools should help students develop critical thinking skills."),
                item("improve academic performance", "عملکرد تحصیلی را بهبود دادن", "Targeted support can improve academic performance."),
                item("reduce educational inequality", "نابرابری آموزشی را کاهش دادن", "Public investment can help reduce educational inequality."),
                item("meet the needs of learners", "نیازهای یادگیرندگان را برآورده کردن", "A flexible curriculum can better meet the needs of learners.")
            )
            topic.has("environment", "climate", "pollution", "energy", "carbon", "wildlife") -> listOf(
                item("reduce carbon emissions", "انتشار کربن را کاهش دادن", "Investment in clean energy can reduce carbon emissions."),
                item("protect natural resources", "از منابع طبیعی محافظت کردن", "Stricter regulations are needed to protect natural resources."),
                item("raise environmental awareness", "آگاهی زیست‌محیطی را افزایش دادن", "Schools can raise environmental awareness among young people."),
                item("adopt sustainable practices", "روش‌های پایدار را در پیش گرفتن", "Businesses should be encouraged to adopt sustainable practices."),
                item("tackle environmental degradation", "با تخریب محیط‌زیست مقابله کردن", "International cooperation is essential to tackle environmental degradation.")
            )
            topic.has("technology", "internet", "online", "digital", "computer", "automation") -> listOf(
                item("improve access to information", "دسترسی به اطلاعات را بهبود دادن", "Digital technology has greatly improved access to information."),
                item("enhance workplace productivity", "بهره‌وری محیط کار را افزایش دادن", "Automation can enhance workplace productivity."),
                item("bridge the digital divide", "شکاف دیجیتال را کاهش دادن", "Affordable internet access can help bridge the digital divide."),
                item("raise privacy concerns", "نگرانی‌های حریم خصوصی ایجاد کردن", "The widespread collection of personal data raises privacy concerns."),
                item("become increasingly dependent on", "به‌طور فزاینده به چیزی وابسته شدن", "Many people have become increasingly dependent on digital services.")
            )
            topic.has("health", "healthy", "medicine", "medical", "obesity", "exercise") -> listOf(
                item("promote a healthy lifestyle", "سبک زندگی سالم را ترویج کردن", "Public campaigns can promote a healthy lifestyle."),
                item("place pressure on healthcare services", "بر خدمات درمانی فشار وارد کردن", "An ageing population can place pressure on healthcare services."),
                item("reduce the risk of disease", "خطر بیماری را کاهش دادن", "Regular exercise can reduce the risk of disease."),
                item("improve public health outcomes", "نتایج سلامت عمومی را بهبود دادن", "Preventive care can improve public health outcomes."),
                item("adopt healthier eating habits", "عادت‌های غذایی سالم‌تر در پیش گرفتن", "People should be encouraged to adopt healthier eating habits.")
            )
            topic.has("transport", "traffic", "car", "cars", "commuting") -> listOf(
                item("reduce traffic congestion", "ازدحام ترافیکی را کاهش دادن", "Reliable public transport can reduce traffic congestion."),
                item("improve public transport infrastructure", "زیرساخت حمل‌ونقل عمومی را بهبود دادن", "Cities should improve public transport infrastructure."),
                item("encourage the use of public transport", "استفاده از حمل‌ونقل عمومی را تشویق کردن", "Lower fares may encourage the use of public transport."),
                item("cut commuting times", "زمان رفت‌وآمد را کاهش دادن", "Better rail connections could cut commuting times."),
                item("reduce reliance on private cars", "وابستگی به خودرو شخصی را کاهش دادن", "Urban planning can reduce reliance on private cars.")
            )
            // No topic keyword matched: fall back to the general Task 2 extras
            else -> generalTask2.drop(5)
        }
        // coreTask2 has five entries and every branch supplies five, so the sum is ten. take(10)
        // keeps the length capped if either list grows, and it cuts from the topic items at the
        // end.
        return (coreTask2 + topicItems).take(10)
    }

    /**
     * Substring test against each keyword in turn; true as soon as one is found. It is false when
     * no keywords are passed.
     */
    private fun String.has(vararg keywords: String) = keywords.any { contains(it) }
    /**
     * Positional shorthand: the arguments are the phrase, the Persian meaning and the example, in
     * that order.
     */
    private fun item(phrase: String, meaningFa: String, example: String) =
        TopicLanguageItem(phrase, meaningFa, example)

    /**
     * Ten phrases for describing trends and comparisons in figures. forTask returns this exact
     * list for any id containing "task1".
     */
    private val dataItems = listOf(
        item("show a steady increase", "افزایش پیوسته نشان دادن", "The number of visitors showed a steady increase over the period."),
        item("rise sharply", "به‌شدت افزایش یافتن", "The figure rose sharply between 2015 and 2020."),
        item("decline gradually", "به‌تدریج کاهش یافتن", "The proportion declined gradually during the final ten years."),
        item("remain relatively stable", "نسبتاً ثابت باقی ماندن", "The percentage remained relatively stable at around 40%."),
        item("fluctuate considerably", "نوسان قابل توجه داشتن", "The figure fluctuated considerably throughout the period."),
        item("reach a peak of", "به اوج مقدار مشخص رسیدن", "Visitor numbers reached a peak of 165 per week in 2025."),
        item("fall to a low of", "به کمترین مقدار رسیدن", "The figure fell to a low of just 20 in 2010."),
        item("account for the largest proportion", "بزرگ‌ترین سهم را تشکیل دادن", "This category accounted for the largest proportion of the total."),
        item("be considerably higher than", "به‌طور قابل توجهی بیشتر از بودن", "The figure for adults was considerably higher than that for children."),
        item("narrow the gap between", "فاصله میان دو مقدار را کمتر کردن", "By 2025, the increase had narrowed the gap between the two categories.")
    )

    /**
     * Ten phrases for describing a process, ordered roughly from the first stage ("begin with") to
     * the last ("culminate in").
     */
    private val processItems = listOf(
        item("undergo a series of stages", "مجموعه‌ای از مراحل را طی کردن", "The material undergoes a series of stages before the final product is produced."),
        item("begin with", "با چیزی آغاز شدن", "The process begins with the collection of raw materials."),
        item("be transported to", "به محلی منتقل شدن", "The raw material is transported to a processing plant."),
        item("be processed into", "به چیزی فرآوری شدن", "The material is processed into a usable form."),
        item("pass through", "از یک مرحله یا دستگاه عبور کردن", "The mixture then passes through a filtering system."),
        item("undergo further treatment", "پردازش بیشتری را طی کردن", "The material undergoes further treatment before being stored."),
        item("be separated from", "از چیزی جدا شدن", "Waste material is separated from the usable product."),
        item("be transferred to", "به مرحله یا محل دیگری منتقل شدن", "The liquid is transferred to a storage tank."),
        item("result in", "منجر به چیزی شدن", "The heating stage results in a more concentrated mixture."),
        item("culminate in", "در نهایت به چیزی منتهی شدن", "The process culminates in the packaging of the finished product.")
    )

    /**
     * Ten phrases for describing how a place changes between maps, mostly in passive form ("be
     * converted into", "be replaced by").
     */
    private val mapItems = listOf(
        item("undergo substantial redevelopment", "دستخوش بازسازی گسترده شدن", "The area underwent substantial redevelopment over the period shown."),
        item("be converted into", "تغییر کاربری یافتن به", "The former farmland was converted into a residential area."),
        item("be replaced by", "با چیزی جایگزین شدن", "The old market was replaced by a modern shopping centre."),
        item("be relocated to", "به محل دیگری منتقل شدن", "The car park was relocated to the eastern side of the site."),
        item("be extended to", "تا بخش دیگری گسترش یافتن", "The main road was extended to the southern entrance."),
        item("remain largely unchanged", "تا حد زیادی بدون تغییر باقی ماندن", "The northern part of the village remained largely unchanged."),
        item("make way for", "جای خود را به چیزی دادن", "Several small buildings were removed to make way for new housing."),
        item("be situated adjacent to", "در مجاورت چیزی قرار داشتن", "A new café was situated adjacent to the main entrance."),
        item("provide direct access to", "دسترسی مستقیم فراهم کردن", "The new path provides direct access to the river."),
        item("become more built-up", "ساخت‌وساز بیشتری پیدا کردن", "The area became considerably more built-up over the twenty-year period.")
    )

    /**
     * Five general argument phrases. They are the first five of generalTask2 and the first five of
     * every task2Items result, so an edit here changes both.
     */
    private val coreTask2 = listOf(
        item("play a crucial role in", "نقش بسیار مهمی در چیزی داشتن", "Public policy can play a crucial role in shaping people's behaviour."),
        item("have far-reaching consequences for", "پیامدهای گسترده برای چیزی داشتن", "Poorly designed policies can have far-reaching consequences for society."),
        item("address the root causes of", "به علل ریشه‌ای چیزی پرداختن", "Governments should address the root causes of the problem."),
        item("pose a serious challenge to", "چالش جدی برای چیزی ایجاد کردن", "Rapid change can pose a serious challenge to local communities."),
        item("provide long-term benefits for", "مزایای بلندمدت برای چیزی فراهم کردن", "Investment in public services can provide long-term benefits for society.")
    )

    /**
     * Built by concatenation, so its first five entries are exactly coreTask2. task2Items'
     * fallback relies on this: drop(5) removes coreTask2 and leaves the five extras. After
     * take(10), the fallback result is therefore the same ten items as this list. If coreTask2
     * changes size, that drop count no longer lines up.
     */
    private val generalTask2 = coreTask2 + listOf(
        item("bring about meaningful change", "تغییر معنادار ایجاد کردن", "Well-designed policies can bring about meaningful change."),
        item("strike a balance between", "میان دو چیز تعادل برقرار کردن", "Governments need to strike a balance between individual freedom and public interest."),
        item("take effective measures to", "برای انجام کاری اقدامات مؤثر انجام دادن", "Authorities should take effective measures to deal with the issue."),
        item("meet the needs of", "نیازهای گروهی را برآورده کردن", "Public services should meet the needs of local communities."),
        item("be a major contributing factor", "یکی از عوامل اصلی مؤثر بودن", "Cost is often a major contributing factor in people's decisions.")
    )
}
