/*
 * Picks a short list of IELTS speaking collocations for one question; each entry holds a phrase, a
 * Persian gloss and an English example sentence. forQuestion runs the lowercased question through
 * an ordered chain of keyword tests to choose one fixed base pool. It then adds up to four topic
 * items that domainItems picks from the question plus the cue-card title. The merged list is
 * deduplicated by phrase, ordered by stableHash of the question and each phrase, and cut to ten
 * items for part 1 or eight otherwise. The object keeps no state and every pool builds a new list
 * on each call, so the result depends only on the arguments.
 */
package com.example.data.model

import java.util.Locale

object SpeakingQuestionBankV52 {
    /**
     * Part 1 always returns 10 items and any other part value (0, 2, 3, negative) returns 8. Every
     * base pool already holds at least that many distinct phrases, so deduplication can never make
     * the list shorter than the limit.
     */
    fun forQuestion(question: String, part: Int, cueTitle: String = ""): List<IeltsCollocation> {
        // The trimmed text feeds both the keyword tests and the hash key, so the same question
        // with extra leading or trailing spaces gets the same pool and the same order.
        val text = question.trim()
        // Locale.ROOT keeps lowercasing independent of the device locale. Every keyword below is
        // lowercase, so containsAny needs this lowercased copy to match at all.
        val s = text.lowercase(Locale.ROOT)
        // The first branch that matches wins, so branch order sets priority. Example: "Why will
        // this change in the future?" reaches futurePool, because "future" is tested before "why"
        // and "change". Matching is by substring, so "week" also hits "weekend", "begin" hits
        // "beginning" and "cause" hits "because".
        val base = when {
            // A part-1 question skips every keyword test and always gets cueCardPool, whatever its
            // wording.
            part == 1 -> cueCardPool()
            // "usually" appears in many questions. For example, "What do you usually do at
            // weekends?" stops here even if later keywords also appear.
            containsAny(s, "how often", "usually", "regularly", "every day", "week") -> frequencyPool()
            containsAny(s, "prefer", "rather", "alone", "with other people") -> preferencePool()
            // "people in your" sends questions such as "Do people in your country…" here. "local"
            // also matches "locally".
            containsAny(s, "hometown", "where you live", "local", "people in your") -> localOpinionPool()
            containsAny(s, "when did you first", "first become interested", "started", "begin") -> originInterestPool()
            // "years" also matches "in recent years". So "How has shopping changed in recent
            // years?" stops here at futurePool and never reaches changePool, because no earlier
            // branch matches it.
            containsAny(s, "future", "would you like", "next", "years", "likely") -> futurePool()
            // "reason" also matches "reasonable", and "cause" matches "because". Any answer-like
            // wording with "because" lands in reasonPool unless an earlier branch matched.
            containsAny(s, "why", "reason", "cause") -> reasonPool()
            // "disadvantage" is taken out first, so the "advantage" inside it does not count here.
            containsAny(s.replace("disadvantage", ""), "advantage", "benefit", "positive") -> benefitPool()
            // Reached only after the benefit test failed. For "What are the disadvantages?",
            // removing "disadvantage" leaves "what are the s?", so the benefit test fails and this
            // test matches the original text. "advantages and disadvantages" becomes "advantages
            // and s", which still contains "advantage", so such mixed questions get benefitPool
            // instead.
            containsAny(s, "disadvantage", "drawback", "negative", "problem") -> drawbackPool()
            // "school" and "business" are also domainItems keywords. A question hitting this
            // branch can therefore get responsibility phrases plus education or work items.
            containsAny(s, "government", "school", "business", "responsibility", "should") -> responsibilityPool()
            containsAny(s, "younger", "older", "generation", "age group") -> generationPool()
            containsAny(s, "community", "society", "influence", "impact", "affect") -> impactPool()
            // Only questions that mention change without any earlier keyword reach here, since
            // "years" and "future" questions are taken by futurePool first.
            containsAny(s, "change", "changed", "different", "compared") -> changePool()
            // This is the last keyword test. "Do you like travelling every week?" goes to
            // frequencyPool instead, because "week" is tested first.
            containsAny(s, "do you enjoy", "do you like", "what part does", "important", "your life") -> personalPool()
            else -> generalSpeakingPool()
        }
        // domainItems receives the trimmed question in its original case plus the cue title, and
        // lowercases it itself. The title can change only the topic items, never the base pool.
        // Trace: "What part does reading play in your life?" fails every earlier branch, then
        // matches "what part does" and gets personalPool. The "art" inside "part" adds the
        // music/art items, giving 14 candidates.
        val combined = base + domainItems("$text $cueTitle")
        // distinctBy keeps the first occurrence, so a base entry beats a domain entry with the
        // same lowercased phrase. sortedBy is stable, so equal hashes keep list order. Topic items
        // are not guaranteed to appear; they compete by hash with the base entries, and the cut
        // keeps 10 or 8. The key uses the trimmed text, not the lowercased copy, so "Why?" and
        // "why?" can order differently.
        val limit = if (part == 1) 10 else 8
        return combined
            .distinctBy { it.phrase.lowercase(Locale.ROOT) }
            .sortedBy { stableHash("$text|${it.phrase}") }
            .take(limit)
    }

    /**
     * Chosen when the question mentions liking, enjoying, importance or "your life" and no earlier
     * test matched. It covers speaking about one's own habits and feelings.
     */
    private fun personalPool(): List<IeltsCollocation> = listOf(
        c("play a big part in my life", "بخش مهمی از زندگی من بودن", "It plays a big part in my life at the moment."),
        c("fit naturally into my routine", "به‌طور طبیعی در برنامه روزمره جا گرفتن", "It fits naturally into my daily routine."),
        c("get a lot out of it", "فایده یا لذت زیادی از آن بردن", "I get a lot out of it personally."),
        c("make time for it", "برای آن وقت باز کردن", "I usually make time for it even when I am busy."),
        c("be genuinely interested in", "واقعاً به چیزی علاقه داشتن", "I am genuinely interested in this area."),
        c("be an important part of my day", "بخش مهمی از روز من بودن", "It is an important part of my day."),
        c("have a strong preference for", "ترجیح مشخصی داشتن", "I have a strong preference for this kind of activity."),
        c("be something I really value", "چیزی بودن که واقعاً برایم ارزش دارد", "It is something I really value."),
        c("help me switch off", "کمک کردن ذهنم از فشار روزانه جدا شود", "It helps me switch off after a busy day."),
        c("keep me motivated", "انگیزه من را حفظ کردن", "It helps keep me motivated."),
    )

    /**
     * Chosen for how-often wording. Its phrases describe frequency, so they fit answers to "How
     * often…" and "usually" questions.
     */
    private fun frequencyPool(): List<IeltsCollocation> = listOf(
        c("on a regular basis", "به‌طور منظم", "I do it on a regular basis."),
        c("several times a week", "چند بار در هفته", "I usually do it several times a week."),
        c("from time to time", "گاهی اوقات", "I only do it from time to time."),
        c("almost every day", "تقریباً هر روز", "It is part of my routine almost every day."),
        c("quite frequently", "نسبتاً زیاد", "I come across it quite frequently."),
        c("whenever I get the chance", "هر وقت فرصت پیدا کنم", "I do it whenever I get the chance."),
        c("not as often as I would like", "نه به اندازه‌ای که دوست دارم", "I do not do it as often as I would like."),
        c("be a regular part of my week", "بخش ثابت هفته بودن", "It is a regular part of my week."),
        c("every now and then", "هر از گاهی", "I do it every now and then."),
        c("on most weekdays", "در بیشتر روزهای کاری هفته", "I usually do it on most weekdays."),
    )

    /**
     * Chosen for "prefer", "rather", "alone" or "with other people". The phrases cover both doing
     * things alone and doing them in company.
     */
    private fun preferencePool(): List<IeltsCollocation> = listOf(
        c("prefer doing it in company", "ترجیح دادن آن را همراه دیگران انجام دهم", "I prefer doing it in company."),
        c("value my own space", "برای فضای شخصی ارزش قائل بودن", "Sometimes I value my own space."),
        c("do things at my own pace", "کاری را با سرعت و روش خود انجام دادن", "I like doing things at my own pace."),
        c("share the experience with", "تجربه را با کسی شریک شدن", "I enjoy sharing the experience with close friends."),
        c("feel more comfortable on my own", "به‌تنهایی راحت‌تر بودن", "I sometimes feel more comfortable on my own."),
        c("depend on the situation", "بسته به شرایط بودن", "My preference really depends on the situation."),
        c("make the experience more enjoyable", "تجربه را لذت‌بخش‌تر کردن", "Good company can make the experience more enjoyable."),
        c("enjoy having some company", "از همراهی دیگران لذت بردن", "I usually enjoy having some company."),
        c("have more freedom to choose", "آزادی بیشتری برای انتخاب داشتن", "Being alone gives me more freedom to choose."),
        c("make it more memorable", "آن را به‌یادماندنی‌تر کردن", "Doing it with friends can make it more memorable."),
    )

    /**
     * Chosen for hometown or local wording. The phrases describe how common or accepted something
     * is where the speaker lives.
     */
    private fun localOpinionPool(): List<IeltsCollocation> = listOf(
        c("be fairly popular where I live", "در محل زندگی من نسبتاً محبوب بودن", "It is fairly popular where I live."),
        c("have a positive attitude towards", "نگرش مثبتی نسبت به چیزی داشتن", "Most people have a positive attitude towards it."),
        c("be widely accepted", "به‌طور گسترده پذیرفته بودن", "It is widely accepted in my hometown."),
        c("divide public opinion", "افکار عمومی را دو دسته کردن", "It tends to divide public opinion."),
        c("attract a lot of local interest", "توجه محلی زیادی جلب کردن", "It attracts a lot of local interest."),
        c("be part of local culture", "بخشی از فرهنگ محلی بودن", "It is very much part of local culture."),
        c("be particularly popular among young people", "به‌ویژه بین جوانان محبوب بودن", "It is particularly popular among young people."),
        c("be seen as a practical option", "به‌عنوان گزینه‌ای کاربردی دیده شدن", "Many people see it as a practical option."),
        c("have a strong local presence", "حضور پررنگی در محل داشتن", "It has a strong local presence."),
        c("become more common in recent years", "در سال‌های اخیر رایج‌تر شدن", "It has become more common in recent years."),
    )

    /**
     * Chosen for questions about when or how an interest began. Several entries end in a
     * preposition ("in", "to", "about") and expect an object after them.
     */
    private fun originInterestPool(): List<IeltsCollocation> = listOf(
        c("develop a genuine interest in", "واقعاً به چیزی علاقه‌مند شدن", "I developed a genuine interest in it a few years ago."),
        c("spark my curiosity", "کنجکاوی من را برانگیختن", "My first experience sparked my curiosity."),
        c("take an interest in", "به چیزی علاقه پیدا کردن", "I started taking an interest in it when I was younger."),
        c("be drawn to", "به چیزی جذب شدن", "I was initially drawn to it because it seemed interesting."),
        c("discover a real passion for", "علاقه جدی پیدا کردن", "Over time, I discovered a real passion for it."),
        c("get into", "به چیزی علاقه‌مند و درگیر شدن", "I really got into it during my teenage years."),
        c("learn more about", "درباره چیزی بیشتر یاد گرفتن", "I wanted to learn more about it."),
        c("grow more interested in", "به‌تدریج علاقه‌مندتر شدن", "I grew more interested in it over time."),
        c("be introduced to", "با چیزی آشنا شدن", "I was first introduced to it at school."),
        c("make a strong first impression", "در برخورد اول تأثیر قوی گذاشتن", "It made a strong first impression on me."),
    )

    /**
     * Chosen for future wording, including "would you like", "next" and any "years" question. The
     * phrases make predictions with "likely", "may" or "could".
     */
    private fun futurePool(): List<IeltsCollocation> = listOf(
        c("become increasingly common", "به‌طور فزاینده رایج شدن", "It is likely to become increasingly common."),
        c("play a bigger role in everyday life", "نقش بزرگ‌تری در زندگی روزمره داشتن", "It may play a bigger role in everyday life."),
        c("change significantly over time", "در طول زمان به‌طور قابل توجهی تغییر کردن", "It is likely to change significantly over time."),
        c("be shaped by new technology", "تحت تأثیر فناوری جدید شکل گرفتن", "It may be shaped by new technology."),
        c("respond to changing needs", "به نیازهای در حال تغییر پاسخ دادن", "It will need to respond to changing needs."),
        c("become more accessible", "دردسترس‌تر شدن", "It may become much more accessible."),
        c("develop in unexpected ways", "به شکل‌های غیرمنتظره توسعه یافتن", "It could develop in unexpected ways."),
        c("remain an important part of society", "بخش مهمی از جامعه باقی ماندن", "It is likely to remain an important part of society."),
        c("create new opportunities", "فرصت‌های جدید ایجاد کردن", "It could create new opportunities."),
        c("face growing pressure to adapt", "با فشار فزاینده برای سازگاری روبه‌رو شدن", "It may face growing pressure to adapt."),
    )

    /**
     * Chosen for "why", "reason" or "cause" questions. The phrases link an effect to its causes.
     */
    private fun reasonPool(): List<IeltsCollocation> = listOf(
        c("be largely driven by", "عمدتاً ناشی از چیزی بودن", "This trend is largely driven by changing lifestyles."),
        c("stem from", "ریشه در چیزی داشتن", "The main reason may stem from social change."),
        c("be partly due to", "تا حدی به دلیل چیزی بودن", "This is partly due to greater access."),
        c("play a major role in", "نقش مهمی داشتن", "Technology plays a major role in this change."),
        c("contribute significantly to", "به‌طور چشمگیر در چیزی نقش داشتن", "Several factors contribute significantly to this trend."),
        c("be strongly influenced by", "به‌شدت تحت تأثیر چیزی بودن", "People's choices are strongly influenced by their surroundings."),
        c("result from changing priorities", "ناشی از تغییر اولویت‌ها بودن", "The change may result from changing priorities."),
        c("be linked to", "مرتبط با چیزی بودن", "It is closely linked to lifestyle changes."),
        c("reflect broader social changes", "بازتاب تغییرات اجتماعی گسترده‌تر بودن", "It reflects broader social changes."),
        c("be a key factor behind", "عامل کلیدی پشت چیزی بودن", "Convenience is a key factor behind this trend."),
    )

    /**
     * Reached only when "advantage", "benefit" or "positive" remains after "disadvantage" is
     * removed. This includes mixed advantages-and-disadvantages questions.
     */
    private fun benefitPool(): List<IeltsCollocation> = listOf(
        c("bring clear benefits", "مزایای روشنی به همراه داشتن", "It can bring clear benefits."),
        c("improve quality of life", "کیفیت زندگی را بهبود دادن", "It can improve people's quality of life."),
        c("create valuable opportunities", "فرصت‌های ارزشمند ایجاد کردن", "It can create valuable opportunities."),
        c("have a positive impact on", "تأثیر مثبتی بر چیزی داشتن", "It can have a positive impact on individuals."),
        c("make a real difference to", "تفاوت واقعی ایجاد کردن", "It can make a real difference to people's lives."),
        c("support personal development", "از رشد فردی حمایت کردن", "It can support personal development."),
        c("provide long-term benefits", "مزایای بلندمدت فراهم کردن", "It may provide long-term benefits."),
        c("help people develop useful skills", "به افراد برای توسعه مهارت‌های مفید کمک کردن", "It can help people develop useful skills."),
        c("strengthen social connections", "روابط اجتماعی را تقویت کردن", "It can strengthen social connections."),
        c("broaden people's horizons", "افق دید افراد را گسترش دادن", "It can broaden people's horizons."),
    )

    /**
     * Reached only when the benefit test failed. The phrases describe harms and costs.
     */
    private fun drawbackPool(): List<IeltsCollocation> = listOf(
        c("pose a serious challenge", "چالش جدی ایجاد کردن", "It can pose a serious challenge."),
        c("have a negative impact on", "تأثیر منفی داشتن", "It may have a negative impact on some people."),
        c("place pressure on", "فشار وارد کردن", "It can place pressure on public services."),
        c("lead to unintended consequences", "به پیامدهای ناخواسته منجر شدن", "It may lead to unintended consequences."),
        c("create additional problems", "مشکلات بیشتری ایجاد کردن", "It can create additional problems."),
        c("be difficult to manage", "مدیریت آن دشوار بودن", "It can be difficult to manage in practice."),
        c("come at a cost", "هزینه یا بهای منفی داشتن", "The benefits may come at a cost."),
        c("widen existing inequalities", "نابرابری‌های موجود را بیشتر کردن", "It may widen existing inequalities."),
        c("put people at a disadvantage", "افراد را در موقعیت نامناسب قرار دادن", "It can put some people at a disadvantage."),
        c("create long-term difficulties", "مشکلات بلندمدت ایجاد کردن", "It may create long-term difficulties."),
    )

    /**
     * Chosen for wording about governments, schools, businesses or "should". The phrases name
     * actions institutions can take.
     */
    private fun responsibilityPool(): List<IeltsCollocation> = listOf(
        c("take greater responsibility for", "مسئولیت بیشتری پذیرفتن", "Governments should take greater responsibility for this issue."),
        c("play a leading role in", "نقش پیشرو داشتن", "Schools can play a leading role in this area."),
        c("introduce practical measures", "اقدامات عملی اجرا کردن", "Authorities could introduce practical measures."),
        c("provide better access to", "دسترسی بهتری فراهم کردن", "Institutions should provide better access to relevant services."),
        c("raise public awareness", "آگاهی عمومی را افزایش دادن", "Public campaigns can raise awareness."),
        c("set clear standards", "استانداردهای روشنی تعیین کردن", "Governments can set clear standards."),
        c("create the right incentives", "مشوق‌های مناسبی ایجاد کردن", "Businesses can create the right incentives."),
        c("share responsibility with", "مسئولیت را با دیگران تقسیم کردن", "Governments should share responsibility with individuals."),
        c("allocate more resources to", "منابع بیشتری اختصاص دادن", "More resources could be allocated to this area."),
        c("take effective action", "اقدام مؤثر انجام دادن", "Authorities need to take effective action."),
    )

    /**
     * Chosen for age or generation wording. The phrases contrast younger and older people's views.
     */
    private fun generationPool(): List<IeltsCollocation> = listOf(
        c("a clear generational divide", "شکاف نسلی آشکار", "There is a clear generational divide in attitudes."),
        c("hold different attitudes towards", "نگرش‌های متفاوت داشتن", "Different age groups may hold different attitudes towards it."),
        c("grow up with different expectations", "با انتظارات متفاوت بزرگ شدن", "Younger people often grow up with different expectations."),
        c("be more open to change", "پذیرش بیشتری نسبت به تغییر داشتن", "Younger generations may be more open to change."),
        c("value traditional approaches", "برای روش‌های سنتی ارزش قائل بودن", "Older people may value traditional approaches."),
        c("adapt more quickly to", "سریع‌تر با چیزی سازگار شدن", "Young people often adapt more quickly to new developments."),
        c("have different priorities", "اولویت‌های متفاوت داشتن", "Different generations often have different priorities."),
        c("be influenced by upbringing", "تحت تأثیر نحوه تربیت بودن", "Views are often influenced by upbringing."),
        c("see things from a different perspective", "از زاویه متفاوتی به مسائل نگاه کردن", "Older and younger people may see things from a different perspective."),
        c("respond differently to change", "به تغییر واکنش متفاوت نشان دادن", "Different generations may respond differently to change."),
    )

    /**
     * Chosen for wording about society, community or influence. The phrases describe social
     * effects.
     */
    private fun impactPool(): List<IeltsCollocation> = listOf(
        c("have a lasting impact on", "تأثیر ماندگار داشتن", "It can have a lasting impact on society."),
        c("shape the way people", "شیوه رفتار یا تفکر مردم را شکل دادن", "It can shape the way people interact."),
        c("bring people together", "مردم را دور هم جمع کردن", "It can bring people together."),
        c("strengthen social ties", "روابط اجتماعی را تقویت کردن", "It may strengthen social ties."),
        c("influence everyday behaviour", "بر رفتار روزمره تأثیر گذاشتن", "It can influence everyday behaviour."),
        c("affect people in different ways", "به شکل‌های متفاوت بر افراد اثر گذاشتن", "It affects people in different ways."),
        c("have wider social consequences", "پیامدهای اجتماعی گسترده‌تر داشتن", "It may have wider social consequences."),
        c("change public attitudes", "نگرش عمومی را تغییر دادن", "It can change public attitudes."),
        c("shape community life", "زندگی اجتماعی جامعه را شکل دادن", "It can shape community life."),
        c("create a stronger sense of belonging", "حس تعلق قوی‌تری ایجاد کردن", "It can create a stronger sense of belonging."),
    )

    /**
     * Chosen for change or comparison wording that no earlier test caught. The phrases cover both
     * change and lack of change.
     */
    private fun changePool(): List<IeltsCollocation> = listOf(
        c("change dramatically over time", "در طول زمان به‌شدت تغییر کردن", "It has changed dramatically over time."),
        c("undergo a noticeable shift", "دچار تغییر محسوسی شدن", "It has undergone a noticeable shift."),
        c("become far more common", "بسیار رایج‌تر شدن", "It has become far more common."),
        c("remain broadly unchanged", "در مجموع تقریباً بدون تغییر ماندن", "Some aspects have remained broadly unchanged."),
        c("move away from traditional approaches", "از روش‌های سنتی فاصله گرفتن", "People have moved away from traditional approaches."),
        c("adapt to changing lifestyles", "با سبک زندگی در حال تغییر سازگار شدن", "It has adapted to changing lifestyles."),
        c("reflect changing priorities", "بازتاب تغییر اولویت‌ها بودن", "The shift reflects changing priorities."),
        c("develop at a rapid pace", "با سرعت زیادی توسعه یافتن", "It has developed at a rapid pace."),
        c("be transformed by technology", "به‌وسیله فناوری متحول شدن", "It has been transformed by technology."),
        c("show a clear contrast between", "تفاوت روشنی میان دو چیز نشان دادن", "There is a clear contrast between the two groups."),
    )

    /**
     * Returned for every part-1 question. It holds 12 entries, two more than the part-1 limit, so
     * hash order decides which ten remain before any topic items are considered.
     */
    private fun cueCardPool(): List<IeltsCollocation> = listOf(
        c("a memorable experience", "تجربه‌ای به‌یادماندنی", "It was a memorable experience."),
        c("make a lasting impression on me", "تأثیر ماندگاری روی من گذاشتن", "It made a lasting impression on me."),
        c("remember it vividly", "آن را به‌وضوح به یاد داشتن", "I can still remember it vividly."),
        c("stand out in my memory", "در ذهنم برجسته ماندن", "That occasion really stands out in my memory."),
        c("deal with an unexpected situation", "با موقعیتی غیرمنتظره روبه‌رو شدن", "I had to deal with an unexpected situation."),
        c("feel a real sense of achievement", "احساس واقعی موفقیت داشتن", "I felt a real sense of achievement."),
        c("learn something valuable from", "چیز ارزشمندی از یک تجربه آموختن", "I learned something valuable from the experience."),
        c("change the way I look at", "دیدگاه من را نسبت به چیزی تغییر دادن", "It changed the way I look at the subject."),
        c("look back on it fondly", "با حس خوب به آن نگاه کردن", "I still look back on it fondly."),
        c("turn out better than expected", "بهتر از انتظار از آب درآمدن", "It turned out better than expected."),
        c("take me by surprise", "من را غافلگیر کردن", "It completely took me by surprise."),
        c("be worth remembering", "ارزش به خاطر سپردن داشتن", "It was definitely worth remembering."),
    )

    /**
     * The fallback when no keyword matches, for example an empty question. Its phrases are opinion
     * markers that fit almost any topic.
     */
    private fun generalSpeakingPool(): List<IeltsCollocation> = listOf(
        c("from my point of view", "از دید من", "From my point of view, it is quite important."),
        c("in my experience", "طبق تجربه من", "In my experience, it works quite well."),
        c("to a certain extent", "تا حدی", "I agree with that to a certain extent."),
        c("make a noticeable difference", "تفاوت محسوسی ایجاد کردن", "It can make a noticeable difference."),
        c("be closely linked to", "ارتباط نزدیکی با چیزی داشتن", "It is closely linked to lifestyle."),
        c("have a strong influence on", "تأثیر زیادی داشتن", "It can have a strong influence on people."),
        c("be a practical way to", "روش عملی برای انجام کاری بودن", "It is a practical way to deal with the issue."),
        c("depend largely on", "تا حد زیادی وابسته بودن", "It depends largely on the individual."),
        c("be worth considering", "ارزش بررسی داشتن", "It is definitely worth considering."),
        c("play an important role in", "نقش مهمی داشتن", "It plays an important role in everyday life."),
    )

    /**
     * Returns the four items of the first topic whose keywords match, or an empty list. Only one
     * topic ever contributes, even when several would match, so the branch order below decides
     * ties.
     */
    private fun domainItems(text: String): List<IeltsCollocation> {
        // The caller passes raw-case text with the cue title appended, so lowercasing here is what
        // lets the lowercase keywords match.
        val s = text.lowercase(Locale.ROOT)
        return when {
            // Education is tested first. "Do you study online?" therefore gets education items,
            // not technology items.
            containsAny(s, "school", "education", "study", "learning", "university", "teacher", "student", "book") -> listOf(
                c("broaden my knowledge", "دانشم را گسترش دادن", "It helps me broaden my knowledge."),
                c("develop practical skills", "مهارت‌های عملی پرورش دادن", "It helps people develop practical skills."),
                c("meet academic demands", "نیازهای تحصیلی را برآورده کردن", "Students often need to meet academic demands."),
                c("gain a deeper understanding of", "درک عمیق‌تری پیدا کردن", "It helps me gain a deeper understanding of the subject."),
            )
            // "phone" also matches "smartphone" and "telephone". "social media" is caught here
            // before the culture branch's "media".
            containsAny(s, "technology", "internet", "digital", "phone", "computer", "online", "social media") -> listOf(
                c("rely on digital tools", "به ابزارهای دیجیتال متکی بودن", "I rely on digital tools quite heavily."),
                c("keep up with new technology", "با فناوری جدید همگام ماندن", "I try to keep up with new technology."),
                c("make everyday tasks easier", "کارهای روزمره را آسان‌تر کردن", "It makes everyday tasks easier."),
                c("stay connected with others", "با دیگران در ارتباط ماندن", "It helps people stay connected with others."),
            )
            // "park" also matches "parking", so a question about parking lands in this branch.
            containsAny(s, "environment", "nature", "park", "wildlife", "climate", "outdoor") -> listOf(
                c("spend time outdoors", "وقت در فضای باز گذراندن", "I enjoy spending time outdoors."),
                c("feel closer to nature", "احساس نزدیکی بیشتری به طبیعت داشتن", "It makes me feel closer to nature."),
                c("protect the natural environment", "از محیط طبیعی محافظت کردن", "People should protect the natural environment."),
                c("get away from city life", "از شلوغی زندگی شهری فاصله گرفتن", "It lets me get away from city life."),
            )
            // "work" also matches "homework" and "network". This branch catches "business" and
            // "career" before the transport branch could match "bus" or "car" inside them.
            containsAny(s, "work", "job", "career", "business", "office", "company") -> listOf(
                c("gain practical experience", "تجربه عملی کسب کردن", "It allows people to gain practical experience."),
                c("build professional skills", "مهارت‌های حرفه‌ای ساختن", "It helps people build professional skills."),
                c("manage my workload", "حجم کاری را مدیریت کردن", "I have learned to manage my workload."),
                c("improve my career prospects", "چشم‌انداز شغلی را بهتر کردن", "It could improve my career prospects."),
            )
            // "place" and "city" are broad, and "city" also matches "electricity". Questions about
            // places or cities get travel items unless an earlier topic matched.
            containsAny(s, "travel", "holiday", "tourism", "trip", "journey", "place", "city") -> listOf(
                c("explore new places", "مکان‌های جدید را کشف کردن", "I enjoy exploring new places."),
                c("experience a different culture", "فرهنگ متفاوتی را تجربه کردن", "Travel lets people experience a different culture."),
                c("make lasting memories", "خاطرات ماندگار ساختن", "Trips can create lasting memories."),
                c("get a change of scenery", "تغییر محیط داشتن", "It gives me a welcome change of scenery."),
            )
            // Food, diet and exercise questions share this one set of healthy-lifestyle items.
            containsAny(s, "health", "exercise", "sport", "fitness", "food", "cooking", "diet") -> listOf(
                c("maintain a healthy lifestyle", "سبک زندگی سالم حفظ کردن", "It helps me maintain a healthy lifestyle."),
                c("stay physically active", "از نظر جسمی فعال ماندن", "I try to stay physically active."),
                c("improve my overall well-being", "سلامت کلی را بهتر کردن", "It improves my overall well-being."),
                c("develop healthier habits", "عادت‌های سالم‌تر ایجاد کردن", "It has helped me develop healthier habits."),
            )
            // "art" also matches "part", "start" and "heart". So "What part does… play" questions
            // land here when no earlier topic matches.
            containsAny(s, "music", "film", "art", "culture", "museum", "media", "painting") -> listOf(
                c("broaden my cultural horizons", "افق فرهنگی خود را گسترش دادن", "It has broadened my cultural horizons."),
                c("express myself creatively", "خلاقانه خود را بیان کردن", "It lets people express themselves creatively."),
                c("have a strong emotional impact", "تأثیر احساسی قوی داشتن", "It can have a strong emotional impact."),
                c("appreciate different perspectives", "دیدگاه‌های متفاوت را درک کردن", "It helps people appreciate different perspectives."),
            )
            // "people" is very common in questions. Many questions with no earlier topic match end
            // up with these relationship items.
            containsAny(s, "friend", "family", "people", "relationship") -> listOf(
                c("spend quality time together", "زمان باکیفیتی با هم گذراندن", "We try to spend quality time together."),
                c("build a close relationship", "رابطه نزدیکی ایجاد کردن", "It helps people build a close relationship."),
                c("stay in touch with", "با کسی در تماس ماندن", "I try to stay in touch with close friends."),
                c("have a lot in common", "اشتراکات زیادی داشتن", "We have a lot in common."),
            )
            // This is tested last. "car" still matches "care" or "card", and "bus" or "car" inside
            // "business" or "career" is shadowed by the work branch.
            containsAny(s, "transport", "bus", "train", "car", "traffic", "commute") -> listOf(
                c("rely on public transport", "به حمل‌ونقل عمومی متکی بودن", "Many people rely on public transport."),
                c("avoid heavy traffic", "از ترافیک سنگین دوری کردن", "I try to avoid heavy traffic."),
                c("cut travel time", "زمان سفر را کاهش دادن", "It can cut travel time considerably."),
                c("make commuting easier", "رفت‌وآمد را آسان‌تر کردن", "It makes commuting easier."),
            )
            else -> emptyList()
        }
    }

    /**
     * This is a plain case-sensitive substring test, not a whole-word match, so callers must
     * lowercase first. It returns false when no keyword appears.
     */
    private fun containsAny(text: String, vararg words: String): Boolean = words.any { text.contains(it) }

    // Deterministic hash so the same question always yields the same ordering.
    private fun stableHash(value: String): Int {
        // The seed of 17 means even an empty string hashes to 17, not 0.
        var hash = 17
        // Each character's code is folded in as hash = 31 * hash + code; Int overflow wraps
        // silently. Worked: "ab" gives 31*17+97 = 624, then 31*624+98 = 19442.
        value.forEach { hash = 31 * hash + it.code }
        // After overflow the value can be negative. Negative values simply sort before positive
        // ones in the ascending sortedBy.
        return hash
    }

    /**
     * The arguments map positionally onto IeltsCollocation as phrase, Persian gloss and example.
     * forQuestion reads only the phrase, for dedup and hashing.
     */
    private fun c(phrase: String, meaningFa: String, example: String) = IeltsCollocation(phrase, meaningFa, example)
}
