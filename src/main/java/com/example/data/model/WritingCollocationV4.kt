/*
 * Picks up to ten IELTS writing collocations for a writing task, each with a Persian meaning and
 * an English example sentence. forRaw chooses the Task 1 or Task 2 bank from the task type and
 * appends extra phrases chosen by keyword tests on the task text. It then passes the combined list
 * to selectTen, which removes repeated phrases and orders the rest by hash. Given the same task
 * fields and bank contents, the result is always the same list. The object keeps no state, so each
 * call rebuilds every list.
 */
package com.example.data.model

object WritingCollocationV4 {
    /**
     * Convenience entry for a WritingTask; it passes the task's fields to forRaw unchanged, so
     * both entry points give the same result for the same values.
     */
    fun forTask(task: WritingTask): List<IeltsCollocation> = forRaw(task.id, task.taskType, task.title, task.prompt)

    fun forRaw(id: String, taskType: String, title: String, prompt: String): List<IeltsCollocation> {
        // The test is a case-insensitive substring match, so "Academic Task 1" or "task 1" select
        // Task 1, and any other type string, including an empty one, falls through to Task 2.
        val isTask1 = taskType.contains("Task 1", ignoreCase = true)
        val bank = if (isTask1) CollocationBank.writingTask1() else CollocationBank.writingTask2()
        // Task 1 extras look at title and prompt together, so a keyword in either one counts,
        // while Task 2 extras look only at the prompt.
        val extra = if (isTask1) task1Extras(title + " " + prompt) else task2Extras(prompt)
        // The bank goes first in the concatenation, so when a bank phrase and an extra share the
        // same text, the bank entry is the one kept by the duplicate filter. The key includes id,
        // title and prompt, so changing any of them reshuffles the choice.
        return selectTen(bank + extra, id + "|" + title + "|" + prompt)
    }

    // Drops duplicate phrases, then picks a stable per-task order from hashes of the key and phrase.
    private fun selectTen(items: List<IeltsCollocation>, key: String): List<IeltsCollocation> {
        // This set only records lowercased phrases already kept. It is local to the call, so
        // nothing carries over between tasks.
        val seen = HashSet<String>()
        // The pipeline keeps the first item of each case-insensitive phrase, sorts by the hash of
        // key plus phrase, and then keeps the first ten. String.hashCode is fixed by the JVM spec,
        // so the order repeats across runs. If fewer than ten distinct phrases remain, the result
        // is simply shorter.
        return items
            .filter { seen.add(it.phrase.lowercase()) }
            .sortedBy { (key + "|" + it.phrase).hashCode() }
            .take(10)
    }

    /**
     * Chooses exactly one of three Task 1 extra lists from keywords in the lowercased text; the
     * first matching branch wins.
     */
    private fun task1Extras(text: String): List<IeltsCollocation> {
        val t = text.lowercase()
        return when {
            // Checks are plain substrings, not whole words. Map keywords are tested before process
            // keywords, so "a map and a production process" gives map extras.
            listOf("map", "maps", "plan", "redevelopment", "layout").any { it in t } -> mapExtras()
            // With no map or process keyword, for example "The chart shows sales", the text falls
            // to the data extras below.
            listOf("process", "diagram", "life cycle", "manufacture", "production").any { it in t } -> processExtras()
            else -> dataExtras()
        }
    }

    /**
     * These 18 trend and comparison phrases are used for chart, table and graph style prompts that
     * match neither earlier branch.
     */
    private fun dataExtras() = listOf(
        c("experience a marked increase", "افزایش محسوسی را تجربه کردن", "The figure experienced a marked increase during the second half of the period.") ,
        c("grow at a steady rate", "با نرخ ثابتی رشد کردن", "Visitor numbers grew at a steady rate between 2010 and 2020.") ,
        c("drop sharply", "به‌شدت کاهش یافتن", "The figure dropped sharply after reaching its peak.") ,
        c("level off at", "در یک مقدار ثابت شدن", "The rate levelled off at approximately 60%.") ,
        c("remain broadly unchanged", "در مجموع بدون تغییر ماندن", "The proportion remained broadly unchanged for five years.") ,
        c("recover gradually", "به‌تدریج دوباره افزایش یافتن", "After an initial fall, the figure recovered gradually.") ,
        c("overtake the figure for", "از رقم مربوط به دسته دیگر پیشی گرفتن", "By 2020, the figure for rail travel had overtaken the figure for buses.") ,
        c("exceed the corresponding figure for", "بیشتر از رقم متناظر بودن", "The urban total exceeded the corresponding figure for rural areas.") ,
        c("be roughly twice as high as", "تقریباً دو برابر بودن", "The figure for adults was roughly twice as high as that for children.") ,
        c("represent nearly half of the total", "نزدیک به نیمی از کل را تشکیل دادن", "This category represented nearly half of the total.") ,
        c("make up a small proportion of", "سهم کوچکی از کل را تشکیل دادن", "Private transport made up a small proportion of total journeys.") ,
        c("widen the gap between", "فاصله میان دو رقم را بیشتر کردن", "Rapid growth widened the gap between the two categories.") ,
        c("narrow the gap between", "فاصله میان دو رقم را کمتر کردن", "The later increase narrowed the gap between the two groups.") ,
        c("end the period at", "دوره را در مقدار مشخصی به پایان رساندن", "The figure ended the period at just over 80.") ,
        c("record a modest increase", "افزایش ملایمی ثبت کردن", "The category recorded a modest increase over the final five years.") ,
        c("remain the largest category", "بزرگ‌ترین گروه باقی ماندن", "Despite the decline, this remained the largest category.") ,
        c("be substantially lower than", "به‌طور قابل توجهی کمتر بودن", "The figure was substantially lower than the corresponding total for 2020.") ,
        c("show little overall change", "در مجموع تغییر کمی نشان دادن", "The rate showed little overall change across the period.")
    )

    /**
     * These 12 passive-voice phrases describe the steps of a process or production diagram.
     */
    private fun processExtras() = listOf(
        c("be fed into", "وارد دستگاه یا مرحله‌ای شدن", "The raw material is fed into a crushing machine."),
        c("be mixed with", "با چیزی مخلوط شدن", "The material is mixed with water before further treatment."),
        c("be heated to a high temperature", "تا دمای بالا گرم شدن", "The mixture is heated to a high temperature."),
        c("be filtered through", "از یک فیلتر عبور داده شدن", "The liquid is filtered through a fine membrane."),
        c("be stored in", "در محلی ذخیره شدن", "The finished material is stored in large tanks."),
        c("enter the next stage", "وارد مرحله بعدی شدن", "The product then enters the next stage of processing."),
        c("be packaged for distribution", "برای توزیع بسته‌بندی شدن", "The final product is packaged for distribution."),
        c("complete the production cycle", "چرخه تولید را کامل کردن", "Packaging completes the production cycle."),
        c("be collected and transported", "جمع‌آوری و منتقل شدن", "The waste is collected and transported to another facility."),
        c("produce the final output", "محصول نهایی را تولید کردن", "The final stage produces the finished output."),
        c("be crushed into smaller pieces", "به قطعات کوچک‌تر خرد شدن", "The material is crushed into smaller pieces."),
        c("move through successive stages", "از مراحل متوالی عبور کردن", "The material moves through several successive stages.")
    )

    /**
     * These 12 phrases describe how places change, move or stay put between two maps or plans.
     */
    private fun mapExtras() = listOf(
        c("be demolished to make way for", "تخریب شدن تا جا برای چیزی باز شود", "The warehouse was demolished to make way for new housing."),
        c("occupy the former site of", "در محل سابق چیزی ساخته شدن", "The car park now occupies the former site of the factory."),
        c("remain in the same position", "در همان موقعیت باقی ماندن", "The school remained in the same position."),
        c("be enlarged considerably", "به‌طور قابل توجهی بزرگ‌تر شدن", "The residential area was enlarged considerably."),
        c("be connected by", "به‌وسیله چیزی به هم متصل شدن", "The two areas were connected by a new footpath."),
        c("improve pedestrian access", "دسترسی عابران را بهبود دادن", "The new path improved pedestrian access to the centre."),
        c("retain its original function", "کاربری اصلی خود را حفظ کردن", "The building retained its original function."),
        c("be added to the site", "به محدوده اضافه شدن", "A new sports facility was added to the site."),
        c("expand towards the north", "به سمت شمال گسترش یافتن", "The residential district expanded towards the north."),
        c("be transformed into", "به چیزی دیگر تبدیل شدن", "The former industrial zone was transformed into a public park."),
        c("be positioned to the east of", "در شرق چیزی قرار گرفتن", "A new entrance was positioned to the east of the main building."),
        c("remain largely undeveloped", "تا حد زیادی توسعه‌نیافته باقی ماندن", "The western section remained largely undeveloped.")
    )

    /**
     * Returns ten general phrases plus four phrases matched to the prompt's question type, so
     * every Task 2 call adds exactly 14 extras before selection.
     */
    private fun task2Extras(prompt: String): List<IeltsCollocation> {
        // "because" and the closing "Give reasons for your answer" ask for no causes, so they are
        // taken out before the topic test below.
        val p = prompt.lowercase().replace("because", "").replace("give reasons for your answer", "")
        // These ten phrases are always included, whatever the prompt asks.
        val base = listOf(
            c("contribute significantly to", "به‌طور چشمگیری در چیزی نقش داشتن", "Several factors contribute significantly to this problem."),
            c("place considerable pressure on", "فشار قابل توجهی بر چیزی وارد کردن", "Rapid population growth can place considerable pressure on public services."),
            c("give rise to", "موجب چیزی شدن", "Poor planning can give rise to a range of social problems."),
            c("improve quality of life", "کیفیت زندگی را بهبود دادن", "Better public services can improve people's quality of life."),
            c("lead to unintended consequences", "به پیامدهای ناخواسته منجر شدن", "A poorly designed policy may lead to unintended consequences."),
            c("allocate resources to", "منابع را به چیزی اختصاص دادن", "Governments need to allocate sufficient resources to essential services."),
            c("create equal opportunities for", "فرصت‌های برابر برای کسی ایجاد کردن", "Education can create more equal opportunities for young people."),
            c("strike a reasonable balance between", "میان دو چیز تعادل منطقی برقرار کردن", "Policy makers should strike a reasonable balance between regulation and individual choice."),
            c("generate lasting benefits", "مزایای ماندگار ایجاد کردن", "Early investment can generate lasting benefits for society."),
            c("place greater emphasis on", "تأکید بیشتری بر چیزی گذاشتن", "Schools should place greater emphasis on practical skills.")
        )
        // The branches are checked in order, and only the first match adds its four phrases.
        // Example: "What causes this, and what measures could solve it?" contains "cause", so it
        // gets the cause list and never reaches the solution branch. A prompt matching no keyword,
        // such as "To what extent do you agree?", gets the general list.
        val topic = when {
            "cause" in p || "reason" in p -> listOf(
                c("stem largely from", "عمدتاً ناشی از چیزی بودن", "The problem stems largely from a lack of long-term planning."),
                c("be driven by", "تحت تأثیر عامل مشخصی ایجاد شدن", "This trend is largely driven by economic pressures."),
                c("be attributed to", "به عاملی نسبت داده شدن", "The increase can partly be attributed to changing lifestyles."),
                c("exacerbate the problem", "مشکل را تشدید کردن", "Poor regulation can exacerbate the problem.")
            )
            "solution" in p || "solve" in p || "measure" in p -> listOf(
                c("implement targeted measures", "اقدامات هدفمند اجرا کردن", "Authorities should implement targeted measures rather than broad restrictions."),
                c("enforce stricter regulations", "مقررات سخت‌گیرانه‌تری اجرا کردن", "Governments may need to enforce stricter regulations."),
                c("invest heavily in", "سرمایه‌گذاری گسترده در چیزی", "Public authorities should invest heavily in preventive measures."),
                c("tackle the issue effectively", "به‌طور مؤثر با مسئله مقابله کردن", "A combination of policies is needed to tackle the issue effectively.")
            )
            "advantage" in p || "disadvantage" in p || "outweigh" in p -> listOf(
                c("offer considerable advantages", "مزایای قابل توجهی ارائه دادن", "This approach can offer considerable advantages to working families."),
                c("outweigh the potential drawbacks", "بر معایب احتمالی غلبه داشتن", "In many cases, the benefits outweigh the potential drawbacks."),
                c("create tangible benefits", "مزایای ملموس ایجاد کردن", "The scheme can create tangible benefits for local communities."),
                c("carry significant disadvantages", "معایب قابل توجهی به همراه داشتن", "The policy may also carry significant disadvantages.")
            )
            else -> listOf(
                c("take greater responsibility for", "مسئولیت بیشتری در قبال چیزی پذیرفتن", "Individuals should take greater responsibility for their choices."),
                c("give priority to", "به چیزی اولویت دادن", "Governments should give priority to policies with long-term value."),
                c("meet the changing needs of", "نیازهای در حال تغییر را برآورده کردن", "Public services must meet the changing needs of society."),
                c("have a lasting influence on", "تأثیر ماندگاری بر چیزی داشتن", "Early experiences can have a lasting influence on people's behaviour.")
            )
        }
        // The returned list is not deduplicated here; selectTen removes repeats after it is joined
        // with the bank.
        return base + topic
    }

    /**
     * Short builder that keeps the long lists readable; its arguments follow IeltsCollocation's
     * order of phrase, meaning, then example.
     */
    private fun c(phrase: String, meaningFa: String, example: String) = IeltsCollocation(phrase, meaningFa, example)
}
