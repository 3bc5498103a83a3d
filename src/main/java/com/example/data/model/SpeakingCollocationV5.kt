/*
 * Builds the vocabulary lists for a speaking-practice set. Each question text maps to a fixed
 * number of collocations, and each collocation holds a phrase, a meaning text and an example
 * sentence with the topic filled in. forExam fills twelve question templates from three topic
 * strings and adds the caller's cue-card lead. For each question, pick merges that question's
 * phrase list with a domain list chosen by keyword matching on the topic, drops repeated phrases
 * and orders the rest by stableHash, so equal inputs always yield the same selection. summary
 * reads forExam's output and keeps the first twelve distinct phrases. Nothing is kept between
 * calls: every list is rebuilt from its topic argument each time.
 */
package com.example.data.model

/**
 * Holds no fields, and the HashSets used for deduplication are local to each call, so results
 * depend only on the arguments.
 */
object SpeakingCollocationV5 {

    /**
     * Returns a LinkedHashMap whose iteration order is q1 to q6, then cueLead, then f1 to f6;
     * summary depends on that order. If cueLead equals one of the generated question strings, the
     * later pair replaces the earlier value but keeps the earlier position, so the map then holds
     * twelve entries instead of thirteen. everydayTopic feeds only q3 and q4, and futureTopic
     * feeds only q5 and q6. mainTopic feeds everything else, including the cue card.
     */
    fun forExam(
        mainTopic: String,
        everydayTopic: String,
        futureTopic: String,
        cueLead: String
    ): Map<String, List<IeltsCollocation>> {
        // Each question uses the same topic as the pool it is paired with below, so the example
        // sentences mention the topic the question asks about.
        val q1 = "What part does $mainTopic play in your life at the moment?"
        val q2 = "When did you first become interested in $mainTopic?"
        val q3 = "How often do you encounter $everydayTopic during a normal week?"
        val q4 = "What do people in your hometown usually think about $everydayTopic?"
        val q5 = "Do you prefer experiencing $futureTopic alone or with other people?"
        val q6 = "Would you like $futureTopic to become a bigger part of your life in the future?"
        // These texts are not only shown to the user: pick hashes them together with each phrase
        // to rank candidates. Rewording any question therefore reshuffles which collocations it
        // receives.
        val f1 = "Would an experience involving $mainTopic be equally valuable for everyone?"
        val f2 = "Why has public interest in $mainTopic changed in recent years?"
        val f3 = "In what ways can $mainTopic influence communities rather than only individuals?"
        val f4 = "How do attitudes towards $mainTopic differ between younger and older generations?"
        val f5 = "Should schools, businesses or governments take more responsibility for $mainTopic?"
        val f6 = "What changes involving $mainTopic are most likely during the next twenty years?"

        // Every question takes 8 items except the cue card, which takes 10. For the cue card, 12
        // cue-card phrases plus 4 domain phrases give 16 candidates, so at least 6 cue-card
        // phrases are always kept. Its ranking is seeded with cueLead, so a different lead gives a
        // different selection even for the same mainTopic.
        return linkedMapOf(
            q1 to pick(q1, personalRole(mainTopic), mainTopic, 8),
            q2 to pick(q2, interest(mainTopic), mainTopic, 8),
            q3 to pick(q3, frequency(everydayTopic), everydayTopic, 8),
            q4 to pick(q4, hometownOpinion(everydayTopic), everydayTopic, 8),
            q5 to pick(q5, preference(futureTopic), futureTopic, 8),
            q6 to pick(q6, futureInterest(futureTopic), futureTopic, 8),
            cueLead to pick(cueLead, cueCard(mainTopic), mainTopic, 10),
            f1 to pick(f1, followUpPool(mainTopic), mainTopic, 8),
            f2 to pick(f2, socialChange(mainTopic), mainTopic, 8),
            f3 to pick(f3, communityImpact(mainTopic), mainTopic, 8),
            f4 to pick(f4, generations(mainTopic), mainTopic, 8),
            f5 to pick(f5, responsibility(mainTopic), mainTopic, 8),
            f6 to pick(f6, futureChange(mainTopic), mainTopic, 8)
        )
    }

    /**
     * Flattens the per-question lists in map order and keeps the first 12 phrases not seen before.
     * Worked case with distinct keys: q1 contributes 8 phrases. q2 picks 8 from a pool of 13 that
     * holds only 4 domain items, so at least 4 of its picks come from the interest list and none
     * of those repeat q1's phrases. The 12 slots are therefore always filled from q1 and q2 alone.
     */
    fun summary(
        mainTopic: String,
        everydayTopic: String,
        futureTopic: String,
        cueLead: String
    ): List<IeltsCollocation> {
        // Filter on a List is eager and runs once, in order. add returns false for a phrase
        // already present, so only the first occurrence survives, compared in lowercase.
        val seen = HashSet<String>()
        return forExam(mainTopic, everydayTopic, futureTopic, cueLead)
            .values
            .flatten()
            .filter { seen.add(it.phrase.lowercase()) }
            .take(12)
    }

    /**
     * Nine phrases for q1. Together with 4 domain items the pool has 13 entries, of which 8 are
     * kept, so at least 4 of these always appear.
     */
    private fun personalRole(topic: String) = listOf(
        c("play a big part in my life", "بخش مهمی از زندگی من بودن", "$topic plays a big part in my life at the moment."),
        c("be part of my everyday routine", "بخشی از برنامه روزمره بودن", "$topic has become part of my everyday routine."),
        c("have a real influence on me", "تأثیر واقعی روی من داشتن", "$topic has had a real influence on the way I spend my time."),
        c("fit naturally into my lifestyle", "به‌طور طبیعی با سبک زندگی من جور بودن", "$topic fits naturally into my lifestyle."),
        c("make time for", "برای چیزی وقت باز کردن", "I usually make time for $topic even when I am busy."),
        c("spend a fair amount of time on", "زمان قابل توجهی صرف چیزی کردن", "I spend a fair amount of time on $topic during the week."),
        c("get a lot out of", "فایده یا لذت زیادی از چیزی بردن", "I get a lot out of $topic because it helps me switch off."),
        c("matter quite a lot to me", "برای من اهمیت زیادی داشتن", "$topic matters quite a lot to me personally."),
        c("be closely connected with", "ارتباط نزدیکی با چیزی داشتن", "My daily life is quite closely connected with $topic.")
    )

    /**
     * Nine phrases for q2. These are the entries summary uses to fill the slots left after q1's
     * eight.
     */
    private fun interest(topic: String) = listOf(
        c("develop a genuine interest in", "به چیزی واقعاً علاقه‌مند شدن", "I developed a genuine interest in $topic a few years ago."),
        c("spark my curiosity", "کنجکاوی من را برانگیختن", "A personal experience first sparked my curiosity about $topic."),
        c("take an interest in", "به چیزی علاقه پیدا کردن", "I started taking an interest in $topic when I was younger."),
        c("be drawn to", "به چیزی جذب شدن", "I was initially drawn to $topic because it seemed interesting."),
        c("discover a real passion for", "علاقه جدی به چیزی پیدا کردن", "Over time, I discovered a real passion for $topic."),
        c("become increasingly interested in", "به‌تدریج بیشتر علاقه‌مند شدن", "I became increasingly interested in $topic as I learned more about it."),
        c("get into", "به چیزی علاقه‌مند و درگیر شدن", "I really got into $topic during my teenage years."),
        c("learn more about", "درباره چیزی بیشتر یاد گرفتن", "I wanted to learn more about $topic after my first experience with it."),
        c("keep coming back to", "مرتب دوباره به چیزی برگشتن", "$topic is something I keep coming back to.")
    )

    /**
     * Eight phrases keyed to everydayTopic. With 4 domain items the pool has 12 entries and 8 are
     * kept, so at least 4 come from this list.
     */
    private fun frequency(topic: String) = listOf(
        c("on a regular basis", "به‌طور منظم", "I come across $topic on a regular basis."),
        c("several times a week", "چند بار در هفته", "I usually deal with $topic several times a week."),
        c("from time to time", "گاهی اوقات", "I only encounter $topic from time to time."),
        c("almost every day", "تقریباً هر روز", "$topic is something I come across almost every day."),
        c("quite frequently", "نسبتاً زیاد", "I encounter $topic quite frequently in my normal routine."),
        c("whenever I get the chance", "هر وقت فرصت پیدا کنم", "I spend time on $topic whenever I get the chance."),
        c("not as often as I would like", "نه به اندازه‌ای که دوست دارم", "I do not experience $topic as often as I would like."),
        c("be a regular part of my week", "بخش ثابت هفته من بودن", "$topic is a regular part of my week.")
    )

    /**
     * Eight phrases for q4. The pool is 12 and 8 are kept, the same as for frequency, but the
     * ranking differs because the question text seeds the hash.
     */
    private fun hometownOpinion(topic: String) = listOf(
        c("be fairly popular where I live", "در محل زندگی من نسبتاً محبوب بودن", "$topic is fairly popular where I live."),
        c("have a positive attitude towards", "نگرش مثبتی نسبت به چیزی داشتن", "Most people have a positive attitude towards $topic."),
        c("be widely accepted", "به‌طور گسترده پذیرفته بودن", "$topic is widely accepted in my hometown."),
        c("divide public opinion", "افکار عمومی را دو دسته کردن", "$topic tends to divide public opinion."),
        c("attract a lot of interest", "توجه زیادی جلب کردن", "$topic attracts a lot of interest locally."),
        c("be part of local culture", "بخشی از فرهنگ محلی بودن", "$topic is very much part of local culture."),
        c("be particularly popular among", "به‌ویژه میان گروهی محبوب بودن", "$topic is particularly popular among younger people."),
        c("be seen as a practical option", "به‌عنوان گزینه‌ای کاربردی دیده شدن", "Many residents see $topic as a practical option.")
    )

    /**
     * Nine phrases for q5, giving a pool of 13 once the futureTopic domain items are added.
     */
    private fun preference(topic: String) = listOf(
        c("prefer doing things in company", "ترجیح دادن کاری را همراه دیگران انجام دادن", "I generally prefer experiencing $topic in company."),
        c("enjoy having some company", "از همراه داشتن دیگران لذت بردن", "I enjoy having some company when $topic is involved."),
        c("value my own space", "برای فضای شخصی ارزش قائل بودن", "Sometimes I value my own space and prefer to enjoy $topic alone."),
        c("do something at my own pace", "کاری را با سرعت و روش خود انجام دادن", "Being alone lets me enjoy $topic at my own pace."),
        c("share the experience with", "تجربه را با کسی شریک شدن", "I like sharing the experience with close friends."),
        c("be more enjoyable with other people", "همراه دیگران لذت‌بخش‌تر بودن", "$topic is usually more enjoyable with other people."),
        c("feel more comfortable on my own", "به‌تنهایی احساس راحتی بیشتری داشتن", "For some activities, I feel more comfortable on my own."),
        c("depend on the situation", "بسته به شرایط بودن", "My preference really depends on the situation."),
        c("make the experience more memorable", "تجربه را به‌یادماندنی‌تر کردن", "Having friends around can make the experience more memorable.")
    )

    /**
     * Nine phrases for q6. They share futureTopic's domain items with q5, but each question ranks
     * those items independently.
     */
    private fun futureInterest(topic: String) = listOf(
        c("make it a bigger part of my life", "آن را بخش بزرگ‌تری از زندگی کردن", "I would like to make $topic a bigger part of my life."),
        c("devote more time to", "زمان بیشتری به چیزی اختصاص دادن", "I would like to devote more time to $topic."),
        c("get more involved in", "بیشتر درگیر چیزی شدن", "I hope to get more involved in $topic in the future."),
        c("take it more seriously", "چیزی را جدی‌تر دنبال کردن", "I would probably take $topic more seriously in the future."),
        c("build it into my routine", "چیزی را وارد برنامه منظم خود کردن", "I would like to build $topic into my regular routine."),
        c("explore it in greater depth", "چیزی را عمیق‌تر بررسی کردن", "I would like to explore $topic in greater depth."),
        c("find more opportunities to", "فرصت‌های بیشتری برای کاری پیدا کردن", "I hope to find more opportunities to experience $topic."),
        c("keep it as a long-term interest", "آن را به‌عنوان علاقه بلندمدت حفظ کردن", "I would like to keep $topic as a long-term interest."),
        c("improve my skills in", "مهارت خود را در چیزی بهتر کردن", "I would like to improve my skills in $topic.")
    )

    /**
     * Twelve phrases, the largest question list, which is why the cue card can take 10 and still
     * draw mostly on its own list.
     */
    private fun cueCard(topic: String) = listOf(
        c("a memorable experience", "تجربه‌ای به‌یادماندنی", "It was a memorable experience involving $topic."),
        c("make a lasting impression on me", "تأثیر ماندگاری روی من گذاشتن", "The experience made a lasting impression on me."),
        c("remember it vividly", "چیزی را به‌وضوح به یاد داشتن", "I can still remember the whole experience vividly."),
        c("stand out in my memory", "در ذهن من برجسته ماندن", "That particular occasion really stands out in my memory."),
        c("deal with an unexpected situation", "با موقعیتی غیرمنتظره روبه‌رو شدن", "I had to deal with an unexpected situation."),
        c("feel a real sense of achievement", "احساس واقعی موفقیت داشتن", "At the end, I felt a real sense of achievement."),
        c("learn something valuable from", "چیز ارزشمندی از یک تجربه آموختن", "I learned something valuable from that experience."),
        c("change the way I look at", "دیدگاه من نسبت به چیزی را تغییر دادن", "It changed the way I look at $topic."),
        c("have a strong emotional reaction", "واکنش احساسی قوی داشتن", "I had quite a strong emotional reaction at the time."),
        c("look back on it fondly", "با حس خوب به گذشته نگاه کردن", "I still look back on the experience fondly."),
        c("turn out better than expected", "بهتر از انتظار از آب درآمدن", "The whole experience turned out better than expected."),
        c("take me by surprise", "من را غافلگیر کردن", "What happened next completely took me by surprise.")
    )

    /**
     * Eight phrases for f1. "have different priorities" also appears in generations; since the two
     * feed different questions, both lists can contain it in forExam's output.
     */
    private fun followUpPool(topic: String) = listOf(
        c("benefit people in different ways", "به افراد مختلف به شکل‌های متفاوت کمک کردن", "$topic can benefit people in different ways."),
        c("depend heavily on individual circumstances", "بسیار وابسته به شرایط فردی بودن", "Its value depends heavily on individual circumstances."),
        c("have different priorities", "اولویت‌های متفاوت داشتن", "People naturally have different priorities."),
        c("respond differently to the same experience", "به یک تجربه یکسان واکنش متفاوت نشان دادن", "People may respond differently to the same experience."),
        c("be valuable for personal growth", "برای رشد فردی ارزشمند بودن", "Such experiences can be valuable for personal growth."),
        c("suit some people better than others", "برای بعضی افراد مناسب‌تر بودن", "The experience may suit some people better than others."),
        c("have a lasting effect on", "تأثیر ماندگار داشتن", "It can have a lasting effect on some individuals."),
        c("gain something meaningful from", "چیز باارزشی از یک تجربه به دست آوردن", "Most people can gain something meaningful from the experience.")
    )

    /**
     * Eight phrases for f2. The pool is 12 once the mainTopic domain items are added.
     */
    private fun socialChange(topic: String) = listOf(
        c("attract increasing public attention", "توجه عمومی بیشتری جلب کردن", "$topic has attracted increasing public attention."),
        c("become more widely discussed", "بیشتر مورد بحث قرار گرفتن", "$topic has become much more widely discussed."),
        c("reflect changing lifestyles", "بازتاب تغییر سبک زندگی بودن", "Growing interest in $topic partly reflects changing lifestyles."),
        c("be driven by social change", "تحت تأثیر تغییرات اجتماعی بودن", "The trend is partly driven by broader social change."),
        c("gain greater public visibility", "بیشتر در معرض دید عمومی قرار گرفتن", "$topic has gained greater public visibility."),
        c("respond to changing priorities", "به اولویت‌های در حال تغییر پاسخ دادن", "Public interest often responds to changing priorities."),
        c("be influenced by the media", "تحت تأثیر رسانه بودن", "Attitudes towards $topic are often influenced by the media."),
        c("become increasingly relevant", "به‌طور فزاینده مرتبط و مهم شدن", "$topic has become increasingly relevant to everyday life.")
    )

    /**
     * Eight phrases for f3. The pool is 12 and 8 are kept, so at most 4 domain items can displace
     * these.
     */
    private fun communityImpact(topic: String) = listOf(
        c("strengthen social ties", "روابط اجتماعی را تقویت کردن", "$topic can strengthen social ties within a community."),
        c("bring people together", "مردم را دور هم جمع کردن", "$topic can bring people together."),
        c("shape community life", "زندگی اجتماعی یک جامعه را شکل دادن", "$topic can shape community life in subtle ways."),
        c("create shared experiences", "تجربه‌های مشترک ایجاد کردن", "It can create shared experiences among local residents."),
        c("encourage community participation", "مشارکت اجتماعی را تشویق کردن", "$topic may encourage greater community participation."),
        c("improve local quality of life", "کیفیت زندگی محلی را بهبود دادن", "$topic can improve local quality of life."),
        c("have a wider social impact", "اثر اجتماعی گسترده‌تری داشتن", "Its influence can have a wider social impact."),
        c("build a stronger sense of belonging", "حس تعلق قوی‌تری ایجاد کردن", "Shared activities can build a stronger sense of belonging.")
    )

    /**
     * Eight phrases for f4. Phrases are compared in lowercase only within this question's pool, so
     * a phrase repeated in another question's list is not removed here.
     */
    private fun generations(topic: String) = listOf(
        c("a clear generational divide", "شکاف نسلی آشکار", "There is often a clear generational divide in attitudes towards $topic."),
        c("hold different attitudes towards", "نگرش‌های متفاوت نسبت به چیزی داشتن", "Different age groups may hold different attitudes towards $topic."),
        c("grow up with different expectations", "با انتظارات متفاوت بزرگ شدن", "Younger people often grow up with different expectations."),
        c("be more open to change", "پذیرش بیشتری نسبت به تغییر داشتن", "Younger generations may be more open to change."),
        c("value traditional approaches", "برای روش‌های سنتی ارزش قائل بودن", "Older people may place more value on traditional approaches."),
        c("adapt more quickly to", "سریع‌تر با چیزی سازگار شدن", "Younger people often adapt more quickly to new developments."),
        c("have different priorities", "اولویت‌های متفاوت داشتن", "Different generations often have different priorities."),
        c("be strongly influenced by upbringing", "به‌شدت تحت تأثیر نحوه تربیت بودن", "People's views can be strongly influenced by their upbringing.")
    )

    /**
     * Nine phrases for f5, giving a pool of 13.
     */
    private fun responsibility(topic: String) = listOf(
        c("take greater responsibility for", "مسئولیت بیشتری در قبال چیزی پذیرفتن", "Governments should take greater responsibility for $topic."),
        c("play a leading role in", "نقش پیشرو داشتن", "Schools can play a leading role in this area."),
        c("introduce practical measures", "اقدامات عملی اجرا کردن", "Authorities could introduce practical measures."),
        c("provide better access to", "دسترسی بهتری فراهم کردن", "Institutions should provide better access to relevant opportunities."),
        c("raise public awareness", "آگاهی عمومی را افزایش دادن", "Public campaigns can raise awareness of $topic."),
        c("set clear standards", "استانداردهای روشنی تعیین کردن", "Governments can set clear standards."),
        c("create the right incentives", "مشوق‌های مناسبی ایجاد کردن", "Businesses can create the right incentives for positive behaviour."),
        c("share responsibility with", "مسئولیت را با دیگران تقسیم کردن", "Governments should share responsibility with individuals and businesses."),
        c("allocate more resources to", "منابع بیشتری اختصاص دادن", "More resources could be allocated to $topic.")
    )

    /**
     * Nine phrases for f6, giving a pool of 13 with 8 kept.
     */
    private fun futureChange(topic: String) = listOf(
        c("become increasingly common", "به‌طور فزاینده رایج شدن", "$topic is likely to become increasingly common."),
        c("play a bigger role in society", "نقش بزرگ‌تری در جامعه داشتن", "$topic may play a bigger role in society."),
        c("change significantly over time", "در طول زمان به‌طور قابل توجهی تغییر کردن", "$topic is likely to change significantly over time."),
        c("be shaped by new technology", "تحت تأثیر فناوری جدید شکل گرفتن", "Future developments may be shaped by new technology."),
        c("respond to changing needs", "به نیازهای در حال تغییر پاسخ دادن", "$topic will need to respond to changing needs."),
        c("become more accessible", "دردسترس‌تر شدن", "$topic may become much more accessible."),
        c("face growing pressure to adapt", "با فشار فزاینده برای سازگاری روبه‌رو شدن", "Organisations may face growing pressure to adapt."),
        c("develop in unexpected ways", "به شکل‌های غیرمنتظره توسعه یافتن", "$topic could develop in unexpected ways."),
        c("remain an important part of", "بخش مهمی از چیزی باقی ماندن", "$topic is likely to remain an important part of society.")
    )

    /**
     * Chooses four extra phrases by testing the lowercased topic against keyword groups in a fixed
     * order, and the first group that matches wins. Worked case: "online learning" contains
     * "learning", so it gets the education set even though "online" would match the technology
     * group. A topic that matches no keyword, including an empty one, gets the general set. None
     * of these examples use the topic, so every topic in a branch receives identical items.
     */
    private fun domainItems(topic: String): List<IeltsCollocation> {
        // lowercase() in Kotlin ignores the default locale. Because every keyword below is already
        // lowercase, matching is case-insensitive on the topic.
        val s = topic.lowercase()
        // Matching is by substring, not whole word. Reordering these branches changes the result
        // for any topic that hits more than one group.
        return when {
            // "book" also matches inside longer words, since containsAny tests substrings.
            containsAny(s, "school", "education", "study", "learning", "university", "book") -> listOf(
                c("broaden my knowledge", "دانش خود را گسترش دادن", "It helps me broaden my knowledge."),
                c("develop practical skills", "مهارت عملی پرورش دادن", "It can help people develop practical skills."),
                c("meet academic demands", "نیازهای تحصیلی را برآورده کردن", "Students often use it to meet academic demands."),
                c("gain a deeper understanding of", "درک عمیق‌تری پیدا کردن", "It helps me gain a deeper understanding of the subject.")
            )
            // Checked after education, so "online study" lands in the education branch.
            // "smartphone" reaches this branch through "phone".
            containsAny(s, "technology", "internet", "digital", "phone", "computer", "online") -> listOf(
                c("rely on digital tools", "به ابزارهای دیجیتال متکی بودن", "I rely on digital tools quite heavily."),
                c("keep up with new technology", "با فناوری جدید همگام ماندن", "I try to keep up with new technology."),
                c("make everyday tasks easier", "کارهای روزمره را آسان‌تر کردن", "It makes many everyday tasks easier."),
                c("stay connected with others", "با دیگران در ارتباط ماندن", "It helps people stay connected with others.")
            )
            // Only reached when neither the education nor the technology keywords matched. "park"
            // also matches "parking".
            containsAny(s, "environment", "nature", "park", "wildlife", "climate", "outdoor") -> listOf(
                c("spend time outdoors", "وقت در فضای باز گذراندن", "I enjoy spending time outdoors."),
                c("feel closer to nature", "احساس نزدیکی بیشتری به طبیعت داشتن", "It makes me feel closer to nature."),
                c("protect the natural environment", "از محیط طبیعی محافظت کردن", "People should do more to protect the natural environment."),
                c("get away from city life", "از شلوغی زندگی شهری فاصله گرفتن", "It gives me a chance to get away from city life.")
            )
            // A topic such as "workplace" stops here because "work" is tested before "place" in
            // the travel branch.
            containsAny(s, "work", "job", "career", "business", "office") -> listOf(
                c("gain practical experience", "تجربه عملی کسب کردن", "It allows people to gain practical experience."),
                c("build professional skills", "مهارت‌های حرفه‌ای ساختن", "It can help people build professional skills."),
                c("manage my workload", "حجم کاری را مدیریت کردن", "I have learned to manage my workload more effectively."),
                c("improve my career prospects", "چشم‌انداز شغلی را بهتر کردن", "It could improve my career prospects.")
            )
            // "place" matches any topic containing that substring, but only if none of the earlier
            // groups matched first.
            containsAny(s, "travel", "holiday", "tourism", "trip", "place") -> listOf(
                c("explore new places", "مکان‌های جدید را کشف کردن", "I really enjoy exploring new places."),
                c("experience a different culture", "فرهنگ متفاوتی را تجربه کردن", "Travel lets people experience a different culture."),
                c("make lasting memories", "خاطرات ماندگار ساختن", "Trips with friends can create lasting memories."),
                c("get a change of scenery", "تغییر محیط داشتن", "It gives me a welcome change of scenery.")
            )
            // Food and cooking topics share this health set, so they receive fitness-oriented
            // phrases.
            containsAny(s, "health", "exercise", "sport", "fitness", "food", "cooking") -> listOf(
                c("maintain a healthy lifestyle", "سبک زندگی سالم حفظ کردن", "It helps me maintain a healthy lifestyle."),
                c("stay physically active", "از نظر جسمی فعال ماندن", "I try to stay physically active."),
                c("improve my overall well-being", "سلامت کلی خود را بهتر کردن", "It improves my overall well-being."),
                c("develop healthier habits", "عادت‌های سالم‌تر ایجاد کردن", "It has helped me develop healthier habits.")
            )
            // "art" matches inside words such as "party" or "heart", so topics containing those
            // substrings get this set unless an earlier group matched.
            containsAny(s, "music", "film", "art", "culture", "museum", "media") -> listOf(
                c("broaden my cultural horizons", "افق فرهنگی خود را گسترش دادن", "It has broadened my cultural horizons."),
                c("express myself creatively", "خلاقانه خود را بیان کردن", "It gives people a chance to express themselves creatively."),
                c("have a strong emotional impact", "تأثیر احساسی قوی داشتن", "It can have a strong emotional impact."),
                c("appreciate different perspectives", "دیدگاه‌های متفاوت را درک کردن", "It helps people appreciate different perspectives.")
            )
            else -> listOf(
                c("broaden my perspective", "دیدگاه خود را گسترده‌تر کردن", "It has helped me broaden my perspective."),
                c("gain valuable experience", "تجربه ارزشمند کسب کردن", "I have gained valuable experience from it."),
                c("build my confidence", "اعتمادبه‌نفس خود را بالا بردن", "It has helped me build my confidence."),
                c("fit into my daily life", "با زندگی روزمره جور بودن", "It fits quite naturally into my daily life.")
            )
        }
    }

    /**
     * Arguments are phrase, meaning text, then example sentence, passed positionally to
     * IeltsCollocation. All three are Strings, so swapping two of them still compiles.
     */
    private fun c(phrase: String, meaningFa: String, example: String) =
        IeltsCollocation(phrase, meaningFa, example)

    // Deduplicates by phrase, then orders deterministically per question via a hash of key and phrase.
    private fun pick(
        key: String,
        primary: List<IeltsCollocation>,
        topic: String,
        count: Int
    ): List<IeltsCollocation> {
        // A fresh set per call, so deduplication applies only within one question's pool. Primary
        // entries come first, so when a domain item repeats a primary phrase, the primary entry is
        // the one kept.
        val seen = HashSet<String>()
        // The sort key prefixes the question text, so the same phrase ranks differently under
        // different questions. sortedBy is stable: if two keys hash equal, the earlier one in the
        // merged list stays ahead. take returns fewer than count only if the deduplicated pool is
        // shorter.
        return (primary + domainItems(topic))
            .filter { seen.add(it.phrase.lowercase()) }
            .sortedBy { stableHash("$key|${it.phrase}") }
            .take(count)
    }

    /**
     * Polynomial hash seeded with 17. Worked case: "ab" gives (17*31 + 97)*31 + 98 = 19442, and an
     * empty string returns 17. Int arithmetic wraps on overflow, so long inputs can hash to
     * negative values. The result is still reproducible for equal input, which is what pick's
     * ordering relies on.
     */
    fun stableHash(value: String): Int = value.fold(17) { acc, ch -> acc * 31 + ch.code }

    /**
     * Case-sensitive and stops at the first match. With no words given it returns false, and an
     * empty word would match any text.
     */
    private fun containsAny(text: String, vararg words: String) = words.any { text.contains(it) }
}
