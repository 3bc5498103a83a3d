/*
 * Keeps all of the practice content in memory as fixed read-only lists: three reading passages,
 * three listening scripts, four writing prompts and six speaking prompts. Each entry is one
 * constructor call with a string id, a Persian-language title, ten collocations and a
 * PracticeSource. The private helpers academicSource, generalSource and speakingSource build those
 * sources. They fill in a fixed practice-book label and link, so each entry only supplies its
 * format link, its content reference and, where there is one, its content link. The lists are
 * built once, when the object is first used, and nothing changes them afterwards.
 */
package com.example.data.model

/**
 * As a Kotlin object this is a single shared instance, and callers read the lists directly from
 * it. Its properties are set up in the order they are declared, but the helpers are functions and
 * the links are compile-time constants, so every list initializer can call the helpers safely. In
 * the shown data each id is unique and starts with the name of its section, for example reading_,
 * listening_, writing_ or speaking_. Each list keeps the order in which its entries are written.
 */
object IeltsPracticeData {


    /**
     * This is the official-format link for the reading section. All three reading exercises pass
     * it as the first argument to academicSource, and no other list uses it.
     */
    private const val READING_FORMAT_URL =
        "https://ielts.org/take-a-test/test-types/ielts-academic-test/ielts-academic-format-reading"

    /**
     * This is the official-format link for the listening section. All three listening exercises
     * pass it to academicSource, including the two made-up scenarios that have no content link.
     */
    private const val LISTENING_FORMAT_URL =
        "https://ielts.org/take-a-test/test-types/ielts-academic-test/ielts-academic-format-listening"

    /**
     * This is the assessment-criteria link for writing. The two Task 2 essays and the Task 1 line
     * graph pass it to academicSource. The letter task does not use it; that task goes through
     * generalSource with GENERAL_WRITING_FORMAT_URL instead.
     */
    private const val WRITING_CRITERIA_URL =
        "https://ielts.org/cdn/Guides/ielts-writing-key-assessment-criteria.pdf"

    /**
     * This is the format link for the letter task. It is used only once, as the first argument of
     * generalSource in the letter entry, so that entry is the only writing task whose source
     * carries the general-training book label and link.
     */
    private const val GENERAL_WRITING_FORMAT_URL =
        "https://ielts.org/take-a-test/test-types/ielts-general-training-test/ielts-general-training-format-writing"

    /**
     * This link is used only inside speakingSource. Every one of the six speaking tasks calls that
     * helper, so all of them carry this criteria link in the official-format slot.
     */
    private const val SPEAKING_CRITERIA_URL =
        "https://ielts.org/cdn/ielts-guides/ielts-speaking-key-assessment-criteria.pdf"

    /**
     * academicSource passes this as the third argument of every PracticeSource it builds, together
     * with the fixed academic book label. That covers all reading, listening and speaking entries
     * and three of the four writing tasks. Changing it changes every one of those sources at once.
     */
    private const val CAMBRIDGE_ACADEMIC_URL =
        "https://www.cambridge.org/cambridgeenglish/catalog/cambridge-english-exams-ielts/ielts-20-practice-test/ielts-20-practice-test-academic-students-book-answers-digital-pack"

    /**
     * generalSource passes this as the book link. Since the letter task is the only caller of that
     * helper, this link reaches exactly one entry.
     */
    private const val CAMBRIDGE_GENERAL_URL =
        "https://www.cambridge.org/cambridgeenglish/catalog/cambridge-english-exams-ielts/ielts-20-practice-test/ielts-20-practice-test-general-training-students-book-answers-digital-pack"

    /**
     * Each reading entry has a level label, a target time in minutes, a two-paragraph passage and
     * three questions with four options each. In each question, the integer after the options is
     * the zero-based position of the answer that the Persian explanation supports. For example, 1
     * in the first question picks "Family farmers using rural soils". The passages are written
     * flush to the left margin because .trim() removes only the blank lines at the start and end
     * of the text. Indented lines would keep their spaces, while the blank line between paragraphs
     * stays in the text. All three collocation lists contain the same ten phrases, but each entry
     * has its own list, so an edit in one does not change the others.
     */
    val reading = listOf(
        ReadingExercise(
            id = "reading_urban_farming",
            title = "کشاورزی شهری",
            level = "B2",
            targetMinutes = 6,
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                READING_FORMAT_URL,
                "FAO — Healthy soils for more resilient and greener cities (خلاصه‌سازی و نگارش مستقل)",
                contentUrl = "https://www.fao.org/newsroom/story/healthy-soils-for-more-resilient-and-greener-cities/en"
            ),
            passage = """
Food systems in cities still depend heavily on the countryside. According to the Food and Agriculture Organization of the United Nations, more than 80 percent of the food eaten in cities is produced by family farmers who rely on healthy rural soils. Protecting those soils is therefore important both for urban food supplies and for farmers' livelihoods.

This does not mean that agriculture inside cities has only a minor role. Healthy urban soils currently supply about 10 percent of the vegetables, legumes and tubers consumed by cities worldwide. Food can be grown in plots, gardens and even on rooftops, making fresh produce more accessible to urban markets. Urban agriculture can also create employment. The evidence therefore suggests a complementary relationship: rural farming remains essential, while well-planned urban growing can strengthen local food security and economies.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion(
                    "According to the passage, what produces most of the food eaten in cities?",
                    listOf("Rooftop farms", "Family farmers using rural soils", "Urban public parks", "Imported greenhouse equipment"),
                    1,
                    "در پاراگراف اول آمده است که بیش از ۸۰ درصد غذای مصرفی شهرها از کشاورزان خانوادگی وابسته به خاک روستایی می‌آید."
                ),
                MultipleChoiceQuestion(
                    "Approximately what share of vegetables, legumes and tubers for cities comes from healthy urban soils?",
                    listOf("10 percent", "25 percent", "50 percent", "More than 80 percent"),
                    0,
                    "عدد گزارش‌شده برای این گروه از محصولات حدود ۱۰ درصد است."
                ),
                MultipleChoiceQuestion(
                    "What relationship between rural and urban farming does the writer support?",
                    listOf("They should compete for the same land", "Urban farming should replace rural farming", "They can play complementary roles", "Only urban farming creates employment"),
                    2,
                    "جمع‌بندی متن نقش این دو را مکمل یکدیگر می‌داند، نه جایگزین."
                )
            )
        ),

        ReadingExercise(
            id = "reading_remote_work",
            title = "آینده دورکاری",
            level = "C1",
            targetMinutes = 7,
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                READING_FORMAT_URL,
                "OECD — Telework and productivity (خلاصه‌سازی و نگارش مستقل)",
                contentUrl = "https://www.oecd.org/en/topics/sub-issues/human-capital-and-educational-policies/Telework-and-productivity.html"
            ),
            passage = """
The rapid expansion of telework has produced neither a simple success story nor a clear failure. The OECD's Global Forum on Productivity surveyed managers and workers in 25 countries. Both groups generally viewed teleworking positively and reported benefits for company performance and individual well-being. They also expressed a strong desire for regular telework to remain more common than it had been before the pandemic.

Yet the survey did not imply that working remotely every day was ideal. On average, respondents preferred two or three teleworking days per week. This hybrid balance can preserve advantages such as reduced commuting and fewer distractions while limiting problems with communication and the flow of knowledge. The OECD argues that organisations need more than software: investment in digital tools should be combined with online communication skills and updated management practices that support both in-person and remote interaction.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion(
                    "What is the main point of the first paragraph?",
                    listOf("Telework was viewed positively by surveyed managers and workers", "All firms permanently closed their offices", "Employee well-being declined in every country", "The survey included only technology companies"),
                    0,
                    "نتیجه اصلی پاراگراف، نگاه عموماً مثبت هر دو گروه به دورکاری است."
                ),
                MultipleChoiceQuestion(
                    "What arrangement did respondents consider ideal on average?",
                    listOf("No telework", "One remote day per month", "Two or three teleworking days per week", "Permanent full-time telework"),
                    2,
                    "در متن، میانگین ترجیح پاسخ‌دهندگان دو تا سه روز دورکاری در هفته است."
                ),
                MultipleChoiceQuestion(
                    "Which response does the OECD recommend?",
                    listOf("Buying software without changing management", "Removing all in-person interaction", "Combining digital investment with skills and updated management", "Reducing communication between colleagues"),
                    2,
                    "پیشنهاد منبع ترکیب ابزار دیجیتال، مهارت ارتباط آنلاین و شیوه‌های مدیریتی به‌روز است."
                )
            )
        ),

        ReadingExercise(
            id = "reading_sleep_learning",
            title = "خواب و یادگیری",
            level = "B2-C1",
            targetMinutes = 6,
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                READING_FORMAT_URL,
                "NIH/NINDS — Brain Basics: Understanding Sleep (خلاصه‌سازی و نگارش مستقل)",
                contentUrl = "https://www.ninds.nih.gov/health-information/public-education/brain-basics/brain-basics-understanding-sleep"
            ),
            passage = """
People spend about one-third of their lives asleep, but sleep is not simply a period in which the brain switches off. The brain and body remain remarkably active. Researchers are still investigating all of sleep's biological purposes, and recent findings suggest that it may perform a housekeeping function by removing toxins that accumulate in the brain while people are awake.

Its importance for learning is clearer. The National Institute of Neurological Disorders and Stroke explains that without sleep, the brain cannot properly form or maintain the pathways required for learning and new memories. A lack of sleep also makes concentration and rapid responses more difficult. Poor sleep affects more than academic performance: chronic sleep loss or low-quality sleep is associated with increased risks affecting the heart, metabolism, immune system and mood.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion(
                    "Which description of sleep is supported by the passage?",
                    listOf("The brain becomes completely inactive", "Only the body remains active", "The brain and body remain active", "Its biological purpose is fully understood"),
                    2,
                    "متن تأکید می‌کند که مغز و بدن هنگام خواب همچنان فعال‌اند."
                ),
                MultipleChoiceQuestion(
                    "What possible housekeeping role is mentioned?",
                    listOf("Creating new toxins", "Removing toxins accumulated while awake", "Reducing the need for food", "Stopping communication between neurons"),
                    1,
                    "یافته‌های جدید به نقش احتمالی خواب در پاک‌سازی سموم انباشته‌شده هنگام بیداری اشاره دارند."
                ),
                MultipleChoiceQuestion(
                    "How can insufficient sleep affect learning?",
                    listOf("It improves rapid responses", "It makes concentration and memory formation harder", "It guarantees stronger memories", "It affects only physical health"),
                    1,
                    "کمبود خواب هم شکل‌گیری مسیرهای یادگیری و حافظه و هم تمرکز را دشوار می‌کند."
                )
            )
        )
    )

    /**
     * Each listening entry uses a section label instead of a level and a time limit, and a
     * one-paragraph audioScript instead of a passage, trimmed in the same way as the reading
     * passages. The two made-up scenarios pass contentUrl = null, which is the same as the
     * default, while the climate talk passes a content link. The answer integers follow the same
     * zero-based rule. For example, 3 in the Thursday question selects "8 p.m.", which matches
     * "stays open until eight" in the script. The ten collocations here are the same phrases used
     * in the reading entries.
     */
    val listening = listOf(
        ListeningExercise(
            id = "listening_library",
            title = "عضویت در کتابخانه",
            section = "Section 1",
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                LISTENING_FORMAT_URL,
                "سناریوی اجتماعی تألیفی مطابق الگوی رسمی Listening Part 1؛ اطلاعات کتابخانه ساختگی است.",
                contentUrl = null
            ),
            audioScript = """
Good morning. I'd like to join the city library. Certainly. Please bring one photo ID and proof of your current address. Standard membership is free, but there is a twenty-pound annual fee if you want to borrow audiovisual equipment. The library closes at six on weekdays, except Thursday when it stays open until eight. New members can borrow up to six items for three weeks.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion("What is required in addition to photo ID?", listOf("A bank statement only", "Proof of address", "A student card", "A reference letter"), 1, "گوینده proof of your current address را درخواست می‌کند."),
                MultipleChoiceQuestion("How much is standard membership?", listOf("Free", "£6", "£20", "£30"), 0, "عضویت استاندارد رایگان است؛ هزینه ۲۰ پوند فقط برای تجهیزات صوتی‌تصویری است."),
                MultipleChoiceQuestion("When does the library close on Thursday?", listOf("5 p.m.", "6 p.m.", "7 p.m.", "8 p.m."), 3, "پنجشنبه کتابخانه تا ساعت هشت باز می‌ماند.")
            )
        ),

        ListeningExercise(
            id = "listening_tutorial",
            title = "جلسه راهنمای پایان‌نامه",
            section = "Section 3",
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                LISTENING_FORMAT_URL,
                "گفت‌وگوی دانشگاهی تألیفی مطابق الگوی رسمی Listening Part 3؛ اشخاص و موعدها ساختگی‌اند.",
                contentUrl = null
            ),
            audioScript = """
Your research question is much clearer now, Mina, but the survey sample is still too narrow. At present, nearly all participants are first-year students. Try to include final-year students and, if possible, a small group of graduates. You don't need to rewrite the literature review this week. Instead, revise the questionnaire by Friday and email it to me before you distribute it. We can discuss the statistical method at our meeting next Tuesday.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion("What is the main problem with the survey?", listOf("The questions are unclear", "The sample is too narrow", "There are too many graduates", "The data has been lost"), 1, "استاد می‌گوید نمونه پژوهش هنوز بیش از حد محدود است."),
                MultipleChoiceQuestion("What should Mina do by Friday?", listOf("Rewrite the literature review", "Collect all data", "Revise the questionnaire", "Choose a statistical method"), 2, "وظیفه تا جمعه اصلاح پرسش‌نامه است."),
                MultipleChoiceQuestion("When will they discuss statistics?", listOf("Friday", "Next Monday", "Next Tuesday", "Next month"), 2, "قرار است سه‌شنبه آینده درباره روش آماری صحبت کنند.")
            )
        ),

        ListeningExercise(
            id = "listening_climate",
            title = "سخنرانی اقلیم شهری",
            section = "Section 4",
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(
                LISTENING_FORMAT_URL,
                "US EPA — Benefits of Trees and Vegetation (متن شنیداری تألیفی بر پایه حقایق منبع)",
                contentUrl = "https://www.epa.gov/heatislands/benefits-trees-and-vegetation"
            ),
            audioScript = """
Trees and other vegetation can reduce urban heat in two main ways. First, they shade surfaces that would otherwise absorb solar energy. Second, they cool the air through evapotranspiration. In this process, plants absorb water through their roots and release it as vapour through their leaves, using heat from the surrounding air. A review of 308 studies found that urban forests were, on average, 1.6 degrees Celsius cooler than urban areas without green cover. The benefits extend beyond temperature. Trees that shade buildings can reduce demand for air conditioning, while roots and soil absorb rainfall and reduce stormwater runoff.
""".trim(),
            questions = listOf(
                MultipleChoiceQuestion("Where do plants absorb water during evapotranspiration?", listOf("Through their roots", "Through building walls", "Through their flowers only", "From solar panels"), 0, "در متن گفته می‌شود گیاه آب را از طریق ریشه جذب می‌کند."),
                MultipleChoiceQuestion("How much cooler were urban forests on average in the review?", listOf("0.6°C", "1.6°C", "3.8°C", "16°C"), 1, "میانگین اختلاف گزارش‌شده ۱٫۶ درجه سلسیوس بود."),
                MultipleChoiceQuestion("What can trees reduce by shading buildings?", listOf("Demand for air conditioning", "The absorption of rainfall", "The number of plant roots", "The flow of knowledge"), 0, "سایه ساختمان‌ها می‌تواند نیاز به تهویه مطبوع را کاهش دهد.")
            )
        )
    )

    /**
     * Word and time minimums follow the task type. Task 2 entries use 250 words in 40 minutes, and
     * Task 1 entries use 150 words in 20. The graph prompt's own numbers set up the comparison its
     * requirements ask for: Country A rises 34 points (12% to 46%), Country B rises 15 points (20%
     * to 35%), and Country C stays within a 4-point band (28% to 32%). Only the letter goes
     * through generalSource; the rest use academicSource with the criteria link and no content
     * link. Three criteria lists repeat the word minimum as text, so changing minimumWords also means
     * changing those strings.
     */
    val writing = listOf(
        WritingTask(
            id = "writing_task2_transport",
            taskType = "Task 2 — Opinion",
            title = "حمل‌ونقل عمومی",
            prompt = "Some people believe governments should make public transport free in order to reduce traffic congestion. To what extent do you agree or disagree?",
            minimumWords = 250,
            targetMinutes = 40,
            planningTips = listOf(
                "موضع خود را در یک جمله روشن کن.",
                "برای هر بدنه یک دلیل و یک مثال واقعی‌نما بنویس.",
                "۵ دقیقه پایانی را برای اصلاح گرامر نگه دار."
            ),
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(WRITING_CRITERIA_URL, "پرامپت تألیفی؛ معیارهای ارزیابی از IELTS Writing Key Assessment Criteria."),
            checklist = listOf("موضع روشن در مقدمه", "دو پاراگراف بدنه منسجم", "مثال مرتبط", "واژگان آکادمیک دقیق", "جمع‌بندی بدون ایده جدید")
        ),
        // Writing Task 2 — Discussion / Technology
        WritingTask(
            id = "writing_task2_technology",
            taskType = "Task 2 — Discussion",
            title = "فناوری و ارتباطات",
            prompt = "Some people think technology has made communication easier, while others believe it has made relationships less meaningful. Discuss both views and give your own opinion.",
            minimumWords = 250,
            targetMinutes = 40,
            planningTips = listOf(
                "دیدگاه اول و دوم را جداگانه پوشش بده.",
                "نظر شخصی را هم در مقدمه و هم نتیجه روشن کن.",
                "از تکرار واژه technology پرهیز کن."
            ),
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(WRITING_CRITERIA_URL, "پرامپت تألیفی؛ معیارهای ارزیابی از IELTS Writing Key Assessment Criteria."),
            checklist = listOf("پوشش هر دو دیدگاه", "نظر شخصی روشن", "Topic sentence قوی", "پیوند منطقی جملات", "حداقل ۲۵۰ کلمه")
        ),
        // Writing Task 1 — Academic line graph
        WritingTask(
            id = "writing_task1_line",
            taskType = "Academic Task 1 — Line graph",
            title = "مصرف انرژی",
            prompt = "The line graph shows the percentage of electricity generated from renewable sources in three countries between 2000 and 2025. Country A rose from 12% to 46%, Country B increased from 20% to 35%, while Country C fluctuated between 28% and 32%. Summarise the information by selecting and reporting the main features, and make comparisons where relevant.",
            minimumWords = 150,
            targetMinutes = 20,
            planningTips = listOf(
                "Overview را بدون عددهای ریز بنویس.",
                "بیشترین رشد و روند تقریباً ثابت را مقایسه کن.",
                "از توضیح علت‌ها خودداری کن."
            ),
            collocations = listOf(
                IeltsCollocation("a close-knit community", "", ""),
                IeltsCollocation("a lively atmosphere", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("have a strong preference for", "", ""),
                IeltsCollocation("be heavily influenced by", "", ""),
                IeltsCollocation("play an important role in", "", ""),
                IeltsCollocation("a convenient way to", "", ""),
                IeltsCollocation("something I am really fond of", "", ""),
                IeltsCollocation("from my personal experience", "", "")
            ),
            source = academicSource(WRITING_CRITERIA_URL, "پرامپت و داده‌ها کاملاً ساختگی؛ معیارهای ارزیابی از IELTS Writing Key Assessment Criteria."),
            checklist = listOf("مقدمه بازنویسی‌شده", "Overview واضح", "مقایسه داده‌ها", "زمان فعل درست", "حداقل ۱۵۰ کلمه")
        ),
        // General Task 1 — Formal letter
        WritingTask(
            id = "writing_task1_letter",
            taskType = "General Task 1 — Letter",
            title = "نامه به مدیر ساختمان",
            prompt = "You have recently moved into a rented apartment and are experiencing excessive noise at night. Write a letter to the building manager. Describe the problem, explain how it affects you, and suggest what should be done.",
            minimumWords = 150,
            targetMinutes = 20,
            planningTips = listOf(
                "لحن رسمی و محترمانه نگه دار.",
                "هر سه bullet point سؤال را پوشش بده.",
                "درخواست مشخص و عملی مطرح کن."
            ),
            collocations = listOf(
                IeltsCollocation("play a crucial role in", "", ""),
                IeltsCollocation("have a positive impact on", "", ""),
                IeltsCollocation("face growing challenges", "", ""),
                IeltsCollocation("provide practical solutions", "", ""),
                IeltsCollocation("bring long-term benefits", "", ""),
                IeltsCollocation("raise public awareness", "", ""),
                IeltsCollocation("create new opportunities", "", ""),
                IeltsCollocation("lead to significant changes", "", ""),
                IeltsCollocation("address important issues", "", ""),
                IeltsCollocation("make a meaningful contribution", "", "")
            ),
            source = generalSource(GENERAL_WRITING_FORMAT_URL, "موقعیت و پرامپت تألیفی؛ ساختار و حداقل واژه مطابق قالب رسمی IELTS General Training."),
            checklist = listOf("سلام و پایان‌بندی رسمی", "پوشش سه bullet point", "درخواست روشن", "تقسیم‌بندی پاراگرافی", "حداقل ۱۵۰ کلمه")
        )
    )

    // Speaking: official IELTS Speaking assessment criteria.
    val speaking = listOf(
        SpeakingTask(
            id = "speaking_part1_home",
            part = "Part 1",
            title = "خانه و محل زندگی",
            prompt = "Describe the place where you live.",
            followUps = listOf("What do you like most about it?", "Would you like to move in the future?"),
            preparationSeconds = 0,
            speakingSeconds = 45,
            source = speakingSource(),
            collocations = listOf(
                IeltsCollocation("feel at home", "", ""),
                IeltsCollocation("a peaceful neighbourhood", "", ""),
                IeltsCollocation("daily routine", "", ""),
                IeltsCollocation("local amenities", "", ""),
                IeltsCollocation("close to my workplace", "", ""),
                IeltsCollocation("spacious living area", "", ""),
                IeltsCollocation("a convenient location", "", ""),
                IeltsCollocation("spend quality time", "", ""),
                IeltsCollocation("a quiet atmosphere", "", ""),
                IeltsCollocation("make a change", "", "")
            )
        ),

    SpeakingTask(
        id = "speaking_part1_study",
        part = "Part 1",
        title = "تحصیل و کار",
        prompt = "Do you work or are you a student?",
        followUps = listOf("Why did you choose this field?", "What would you like to change about it?"),
        preparationSeconds = 0,
        speakingSeconds = 45,
        source = speakingSource(),
        collocations = listOf(
            IeltsCollocation("gain practical experience", "", ""),
            IeltsCollocation("develop new skills", "", ""),
            IeltsCollocation("meet academic requirements", "", ""),
            IeltsCollocation("manage my workload", "", ""),
            IeltsCollocation("career opportunities", "", ""),
            IeltsCollocation("expand my knowledge", "", ""),
            IeltsCollocation("face a challenge", "", ""),
            IeltsCollocation("improve my confidence", "", ""),
            IeltsCollocation("make steady progress", "", ""),
            IeltsCollocation("achieve my goals", "", "")
        )
    ),

        SpeakingTask(
            id = "speaking_part2_skill",
            part = "Part 2",
            title = "مهارتی که آموختید",
            prompt = "Describe a skill that you learned and found useful. You should say what it was, how you learned it, why you learned it, and explain how it has helped you.",
            followUps = listOf("Who encouraged you?", "Would you teach this skill to others?"),
            preparationSeconds = 60,
            speakingSeconds = 120,
            source = speakingSource(),
            collocations = listOf(
                IeltsCollocation("pick up a skill", "", ""),
                IeltsCollocation("learn from experience", "", ""),
                IeltsCollocation("put something into practice", "", ""),
                IeltsCollocation("overcome difficulties", "", ""),
                IeltsCollocation("build confidence", "", ""),
                IeltsCollocation("make a real difference", "", ""),
                IeltsCollocation("long-term benefits", "", ""),
                IeltsCollocation("valuable experience", "", ""),
                IeltsCollocation("step by step", "", ""),
                IeltsCollocation("apply my knowledge", "", "")
            )
        ),

        SpeakingTask(
            id = "speaking_part2_city",
            part = "Part 2",
            title = "شهری به‌یادماندنی",
            prompt = "Describe a city you have visited and would like to visit again. You should say where it is, when you visited it, what you did there, and explain why you want to return.",
            followUps = listOf("How was it different from your city?", "Who would you travel with next time?"),
            preparationSeconds = 60,
            speakingSeconds = 120,
            source = speakingSource(),
            collocations = listOf(
                IeltsCollocation("vibrant atmosphere", "", ""),
                IeltsCollocation("rich cultural background", "", ""),
                IeltsCollocation("local attractions", "", ""),
                IeltsCollocation("unforgettable experience", "", ""),
                IeltsCollocation("try local food", "", ""),
                IeltsCollocation("explore new places", "", ""),
                IeltsCollocation("make lasting memories", "", ""),
                IeltsCollocation("a unique character", "", ""),
                IeltsCollocation("worth visiting", "", ""),
                IeltsCollocation("highly recommended", "", "")
            )
        ),

        SpeakingTask(
            id = "speaking_part3_education",
            part = "Part 3",
            title = "آینده آموزش",
            prompt = "How might education change over the next twenty years?",
            followUps = listOf("Will teachers remain important?", "Should online courses replace classrooms?", "How can education reduce inequality?"),
            preparationSeconds = 15,
            speakingSeconds = 90,
            source = speakingSource(),
            collocations = listOf(
                IeltsCollocation("access to education", "", ""),
                IeltsCollocation("equal opportunities", "", ""),
                IeltsCollocation("critical thinking skills", "", ""),
                IeltsCollocation("traditional teaching methods", "", ""),
                IeltsCollocation("online learning platforms", "", ""),
                IeltsCollocation("adapt to change", "", ""),
                IeltsCollocation("future generations", "", ""),
                IeltsCollocation("practical knowledge", "", ""),
                IeltsCollocation("educational system", "", ""),
                IeltsCollocation("social development", "", "")
            )
        ),

        SpeakingTask(
            id = "speaking_part3_environment",
            part = "Part 3",
            title = "مسئولیت محیط‌زیستی",
            prompt = "Who should take more responsibility for environmental problems: individuals, companies, or governments?",
            followUps = listOf("Which policies are most effective?", "Why do people resist changing habits?"),
            preparationSeconds = 15,
            speakingSeconds = 90,
            source = speakingSource(),
            collocations = listOf(
                IeltsCollocation("reduce carbon emissions", "", ""),
                IeltsCollocation("protect natural resources", "", ""),
                IeltsCollocation("raise public awareness", "", ""),
                IeltsCollocation("environmental responsibility", "", ""),
                IeltsCollocation("sustainable lifestyle", "", ""),
                IeltsCollocation("take action", "", ""),
                IeltsCollocation("government regulations", "", ""),
                IeltsCollocation("long-term impact", "", ""),
                IeltsCollocation("change people's behaviour", "", ""),
                IeltsCollocation("collective effort", "", "")
            )
        )
    )

    /**
     * Builds a PracticeSource by position. The caller's format link comes first, then the fixed
     * academic label and CAMBRIDGE_ACADEMIC_URL, then the caller's content reference and content
     * link. All reading, listening and speaking entries use this helper, along with three of the
     * four writing tasks. When contentUrl is left out it is null, as it is for the writing prompts
     * and speakingSource. The first four arguments are all strings, so if the parameters of
     * PracticeSource were reordered, this call would still compile but would put values in the
     * wrong fields.
     */
    private fun academicSource(
        officialFormatUrl: String,
        contentReference: String,
        contentUrl: String? = null
    ) = PracticeSource(
        officialFormatUrl,
        "Cambridge IELTS 20 Academic — فقط مرجع قالب و سطح آزمون",
        CAMBRIDGE_ACADEMIC_URL,
        contentReference,
        contentUrl
    )

    /**
     * Has the same shape and argument order as academicSource. Only the fixed label and the book
     * link differ, and here the link is CAMBRIDGE_GENERAL_URL. The letter task is its only caller,
     * and it does not pass a content link, so contentUrl stays null. The same positional-string
     * caveat applies: a change to the order of the PracticeSource constructor would not be caught
     * by the compiler in this call.
     */
    private fun generalSource(
        officialFormatUrl: String,
        contentReference: String,
        contentUrl: String? = null
    ) = PracticeSource(
        officialFormatUrl,
        "Cambridge IELTS 20 General Training — فقط مرجع قالب و سطح آزمون",
        CAMBRIDGE_GENERAL_URL,
        contentReference,
        contentUrl
    )

    /**
     * Speaking tasks go through academicSource, so each one carries the speaking criteria link in
     * the official-format slot, together with the academic practice-book label and link. Every
     * call builds a separate PracticeSource. Passing null for contentUrl matches the default. In
     * the speaking list, the preparationSeconds and speakingSeconds pairs are 0 and 45 for Part 1,
     * 60 and 120 for Part 2, and 15 and 90 for Part 3, so preparation never exceeds speaking.
     */
    private fun speakingSource() = academicSource(
        SPEAKING_CRITERIA_URL,
        contentReference = "پرامپت‌ها تألیفی؛ زمان‌بندی و خودارزیابی مطابق معیارهای رسمی IELTS Speaking.",
        contentUrl = null
    )
}
