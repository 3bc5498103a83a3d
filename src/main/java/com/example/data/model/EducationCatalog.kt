/*
 * Holds a fixed, in-memory catalog of bilingual study lessons, each pairing English text with
 * Persian text, plus short practice exercises, grouped by an EducationArea value. The whole
 * catalog is built once, when the object is first used, by calling the two private builder helpers
 * for every lesson and exercise. Callers can read the full list or ask for one area's lessons,
 * which filters that list and keeps its order. The data is read-only and needs no setup or call
 * order, and nothing here saves it or loads it from elsewhere.
 */
package com.example.data.model

/**
 * A Kotlin object is a single shared instance that the runtime initialises on first access, so
 * every caller reads the same lessons list and the catalog literal is evaluated only once per
 * process. Adding a lesson means adding another lesson(...) call to the literal below. No lookup
 * by id exists here, so an id must be found by searching lessons. Nothing checks that ids are
 * unique, and a duplicate id would stay in the list unnoticed.
 */
object EducationCatalog {
    /**
     * Declaration order is the order the screens get. forArea keeps it, so reordering entries here
     * reorders lessons within an area. Each lesson(...) call takes its arguments by position: id,
     * area, English title, Persian title, English body, Persian body, an array of
     * English-to-Persian tip pairs, then a list of exercises. All the texts are plain Strings, so
     * swapping two of them still compiles. Each ex(...) call passes its correct answer as option
     * text, not as an index, so that string must match one option exactly, including dashes and
     * arrows.
     */
    val lessons: List<BilingualLesson> = listOf(
        lesson(
            "reading_skimming", EducationArea.READING, "Skimming for structure", "مرور سریع برای ساختار",
            "Skim the title, first sentence of each paragraph and repeated nouns before reading in detail. Your goal is to build a map of the passage, not to understand every word.",
            "قبل از خواندن دقیق، عنوان، جمله اول هر پاراگراف و اسم‌های تکرارشونده را مرور کن. هدف ساختن نقشه متن است، نه فهمیدن تک‌تک کلمات.",
            arrayOf("Read for paragraph purpose" to "هدف هر پاراگراف را پیدا کن", "Underline topic shifts" to "تغییر موضوع را علامت بزن"),
            listOf(
                ex("rskim1", "Which action is part of effective skimming?", "کدام کار جزو مرور سریع مؤثر است؟", listOf("Translating every word", "Reading paragraph openings", "Checking the dictionary repeatedly"), "Reading paragraph openings", "Paragraph openings often signal purpose.", "شروع پاراگراف معمولاً هدف آن را نشان می‌دهد."),
                ex("rskim2", "What is the main product of skimming?", "خروجی اصلی Skimming چیست؟", listOf("A passage map", "A full translation", "A memorised word list"), "A passage map", "Skimming gives you a mental map for later questions.", "مرور سریع یک نقشه ذهنی برای پاسخ‌گویی بعدی می‌سازد.")
            )
        ),
        lesson(
            "reading_scanning", EducationArea.READING, "Scanning and locating evidence", "اسکن متن و یافتن شاهد",
            "Turn the question into two or three search anchors: a name, date, technical noun or paraphrased idea. Scan for the anchor, then read one sentence before and after it.",
            "سؤال را به دو یا سه نشانه جست‌وجو تبدیل کن: نام، تاریخ، اسم تخصصی یا مفهوم بازنویسی‌شده. نشانه را پیدا کن و یک جمله قبل و بعدش را بخوان.",
            arrayOf("Search for paraphrases" to "دنبال بازنویسی بگرد، نه فقط کلمه عیناً مشابه", "Read the evidence window" to "محدوده شاهد را کامل بخوان"),
            listOf(
                ex("rscan1", "The question says 'a fall in cost'. Which phrase is the best likely match?", "برای عبارت کاهش هزینه، کدام بازنویسی محتمل‌تر است؟", listOf("prices declined", "demand expanded", "quality remained stable"), "prices declined", "Declined is a paraphrase of fell.", "Declined بازنویسی fell است."),
                ex("rscan2", "After finding a keyword, what should you do?", "بعد از یافتن کلمه کلیدی چه کار کنی؟", listOf("Answer immediately", "Read the surrounding evidence", "Restart the passage"), "Read the surrounding evidence", "The answer may depend on contrast or reference nearby.", "پاسخ ممکن است به تضاد یا ارجاع جمله‌های اطراف وابسته باشد.")
            )
        ),
        lesson(
            "reading_tfng", EducationArea.READING, "True, False, Not Given", "True، False و Not Given",
            "True means the statement matches the text. False requires a clear contradiction. Not Given means the text does not provide enough information to decide; absence is not contradiction.",
            "True یعنی گزاره با متن هماهنگ است. False به تناقض روشن نیاز دارد. Not Given یعنی متن برای تصمیم‌گیری اطلاعات کافی نمی‌دهد؛ نبود اطلاعات تناقض نیست.",
            arrayOf("Compare meaning, not vocabulary" to "معنا را مقایسه کن، نه ظاهر واژه‌ها", "Demand evidence for False" to "برای False شاهد متناقض لازم است"),
            listOf(
                ex("rtf1", "Text: The trial lasted six weeks. Statement: The trial continued for more than two months.", "متن: آزمایش شش هفته طول کشید. گزاره: بیشتر از دو ماه ادامه داشت.", listOf("True", "False", "Not Given"), "False", "Six weeks contradicts more than two months.", "شش هفته با بیشتر از دو ماه تناقض دارد."),
                ex("rtf2", "Text: The museum opened in 1984. Statement: The architect was born in London.", "متن فقط سال افتتاح موزه را می‌گوید؛ گزاره درباره محل تولد معمار است.", listOf("True", "False", "Not Given"), "Not Given", "No birthplace information is supplied.", "اطلاعاتی درباره محل تولد وجود ندارد.")
            )
        ),
        lesson(
            "reading_headings", EducationArea.READING, "Matching headings", "تطبیق عنوان‌ها",
            "A heading represents the whole paragraph. Separate the central claim from examples, names and supporting details. Write a five-word summary before choosing from the list.",
            "عنوان باید کل پاراگراف را پوشش دهد. ادعای اصلی را از مثال‌ها، نام‌ها و جزئیات جدا کن. قبل از انتخاب، یک خلاصه پنج‌کلمه‌ای بنویس.",
            arrayOf("Ignore attractive details" to "فریب جزئیات جذاب را نخور", "Check every sentence fits" to "بررسی کن بیشتر جمله‌ها با عنوان هماهنگ باشند"),
            listOf(
                ex("rhead1", "A paragraph explains two failed methods and why a third worked. Choose the best heading.", "پاراگراف دو روش ناموفق و علت موفقیت روش سوم را توضیح می‌دهد.", listOf("A successful alternative", "The earliest researcher", "A list of equipment"), "A successful alternative", "It captures the paragraph's overall contrast and outcome.", "این عنوان تضاد و نتیجه کلی پاراگراف را پوشش می‌دهد."),
                ex("rhead2", "What should a heading mainly represent?", "عنوان باید عمدتاً چه چیزی را نشان دهد؟", listOf("One example", "The central purpose", "The longest sentence"), "The central purpose", "Headings summarise the paragraph's function.", "عنوان، کارکرد اصلی پاراگراف را خلاصه می‌کند.")
            )
        ),
        lesson(
            "listening_prediction", EducationArea.LISTENING, "Predict before listening", "پیش‌بینی قبل از شنیدن",
            "Use the instruction and grammar around each gap to predict the answer type: number, plural noun, adjective, place or name. Prediction reduces the amount of sound you must process.",
            "از دستور سؤال و دستور زبان اطراف جای خالی، نوع پاسخ را پیش‌بینی کن: عدد، اسم جمع، صفت، مکان یا نام. پیش‌بینی حجم صدایی را که باید پردازش کنی کم می‌کند.",
            arrayOf("Mark word limits" to "محدودیت تعداد کلمات را مشخص کن", "Predict grammar and meaning" to "هم نقش دستوری و هم معنا را پیش‌بینی کن"),
            listOf(
                ex("lpred1", "The fee is ____ dollars. What answer type is expected?", "در جمله هزینه ... دلار است چه نوع پاسخی لازم است؟", listOf("a number", "a place", "an adjective"), "a number", "Dollars signals a numerical answer.", "کلمه dollars نشان‌دهنده پاسخ عددی است."),
                ex("lpred2", "Visitors should bring two ____. Which form is most likely?", "در این عبارت چه شکلی محتمل‌تر است؟", listOf("plural noun", "past tense verb", "adverb"), "plural noun", "Two requires a countable plural noun.", "بعد از two یک اسم قابل‌شمارش جمع لازم است.")
            )
        ),
        lesson(
            "listening_distractors", EducationArea.LISTENING, "Distractors and corrections", "گزینه‌های انحرافی و اصلاح پاسخ",
            "Speakers often mention an initial plan and then correct it with words such as actually, but, rather or instead. Keep listening until the idea is complete.",
            "گوینده اغلب برنامه اولیه را می‌گوید و بعد با واژه‌هایی مثل actually، but، rather یا instead آن را اصلاح می‌کند. تا کامل‌شدن مفهوم گوش بده.",
            arrayOf("Expect self-correction" to "منتظر اصلاح حرف گوینده باش", "Do not select the first number heard" to "اولین عدد شنیده‌شده را فوراً انتخاب نکن"),
            listOf(
                ex("ldis1", "We planned to meet on Tuesday, but Thursday is the only available day. When will they meet?", "قرار اولیه سه‌شنبه بود اما فقط پنجشنبه ممکن است.", listOf("Tuesday", "Thursday", "Both days"), "Thursday", "But introduces the corrected arrangement.", "But برنامه نهایی را معرفی می‌کند."),
                ex("ldis2", "Which word commonly signals a correction?", "کدام واژه معمولاً علامت اصلاح است؟", listOf("instead", "because", "during"), "instead", "Instead replaces the earlier option.", "Instead گزینه قبلی را با گزینه جدید جایگزین می‌کند.")
            )
        ),
        lesson(
            "listening_spelling", EducationArea.LISTENING, "Spelling, numbers and plurals", "املا، اعداد و جمع‌ها",
            "IELTS marks spelling and required grammatical form. Listen for letter clarification, teen/ty contrasts, dates, units and final plural sounds.",
            "در IELTS املا و شکل دستوری لازم نمره دارد. به هجی‌کردن، تفاوت teen و ty، تاریخ‌ها، واحدها و صدای جمع پایانی دقت کن.",
            arrayOf("Write while listening" to "هم‌زمان با شنیدن یادداشت کن", "Check singular or plural" to "مفرد یا جمع بودن را کنترل کن"),
            listOf(
                ex("lspell1", "The form says: three ____. Choose the grammatically valid answer.", "فرم می‌گوید سه ...؛ پاسخ درست کدام است؟", listOf("ticket", "tickets", "ticketed"), "tickets", "Three requires the plural form.", "بعد از three شکل جمع لازم است."),
                ex("lspell2", "Which number is easily confused with thirty?", "کدام عدد ممکن است با thirty اشتباه شود؟", listOf("thirteen", "three hundred", "three"), "thirteen", "Stress distinguishes THIRteen and THIRty.", "جای تکیه THIRteen و THIRty را از هم جدا می‌کند.")
            )
        ),
        lesson(
            "listening_maps", EducationArea.LISTENING, "Maps and directions", "نقشه و جهت‌یابی",
            "Locate the starting point and keep the map orientation fixed. Follow movement phrases and landmarks rather than trying to memorise the whole route.",
            "نقطه شروع را پیدا کن و جهت نقشه را ثابت نگه دار. عبارت‌های حرکتی و نشانه‌های مکانی را دنبال کن، نه اینکه کل مسیر را حفظ کنی.",
            arrayOf("Circle the start point" to "نقطه شروع را دایره بکش", "Use landmarks to recover" to "اگر جا ماندی با نشانه‌های مکانی برگرد"),
            listOf(
                ex("lmap1", "Go past the café and turn left at the bank. What is the bank?", "از کافه رد شو و کنار بانک چپ بپیچ. بانک چه نقشی دارد؟", listOf("a landmark", "the destination", "the starting time"), "a landmark", "It anchors the turning point.", "بانک محل تغییر جهت را مشخص می‌کند."),
                ex("lmap2", "What should you identify first on a map task?", "در سؤال نقشه اول چه چیزی را پیدا کنی؟", listOf("The starting point", "Every building", "The final answer"), "The starting point", "All later directions depend on the start.", "همه جهت‌های بعدی به نقطه شروع وابسته‌اند.")
            )
        ),
        lesson(
            "writing_task1", EducationArea.WRITING, "Task 1 overview", "نوشتن Overview در Task 1",
            "A strong overview states the two or three most important patterns without listing every figure. For processes, identify the start, end and major phases; for maps, identify the dominant changes.",
            "Overview قوی دو یا سه الگوی اصلی را بدون فهرست‌کردن همه اعداد بیان می‌کند. در فرایندها ابتدا، انتها و مراحل عمده و در نقشه‌ها تغییرهای غالب را مشخص کن.",
            arrayOf("No opinion in Academic Task 1" to "در Task 1 نظر شخصی نده", "Group similar trends" to "روندهای مشابه را گروه‌بندی کن"),
            listOf(
                ex("wt1a", "Which sentence is an overview?", "کدام جمله Overview است؟", listOf("Sales were 20 in 2010.", "Overall, online sales rose while store sales declined.", "I think online shopping is better."), "Overall, online sales rose while store sales declined.", "It summarises the dominant contrasting trends.", "دو روند اصلی و متضاد را خلاصه می‌کند."),
                ex("wt1b", "Should an Academic Task 1 include personal causes not shown?", "آیا باید علت‌های شخصی خارج از نمودار اضافه شوند؟", listOf("Yes", "No", "Only in the conclusion"), "No", "Report the visual evidence rather than speculate.", "باید شواهد تصویر را گزارش کنی و حدس نزنی.")
            )
        ),
        lesson(
            "writing_task2", EducationArea.WRITING, "Task 2 position and development", "موضع و بسط ایده در Task 2",
            "Answer every part of the question and state a precise position. Develop each main idea through explanation, consequence and a relevant example rather than adding many undeveloped points.",
            "به همه بخش‌های سؤال پاسخ بده و موضع دقیقی بیان کن. هر ایده اصلی را با توضیح، پیامد و مثال مرتبط بسط بده؛ به‌جای اینکه ایده‌های زیاد و سطحی بنویسی.",
            arrayOf("One controlling idea per body paragraph" to "در هر پاراگراف بدنه یک ایده کنترل‌کننده", "Examples must prove the point" to "مثال باید ادعا را پشتیبانی کند"),
            listOf(
                ex("wt2a", "Which thesis is more precise?", "کدام Thesis دقیق‌تر است؟", listOf("This topic has advantages and disadvantages.", "Although remote work can weaken team contact, its flexibility and commuting savings make it broadly beneficial.", "People have different opinions."), "Although remote work can weaken team contact, its flexibility and commuting savings make it broadly beneficial.", "It gives both scope and a clear position.", "هم محدوده بحث و هم موضع روشن دارد."),
                ex("wt2b", "What should follow a body paragraph's main claim?", "بعد از ادعای اصلی پاراگراف چه چیزی بیاید؟", listOf("Explanation and evidence", "A new unrelated idea", "A copied question"), "Explanation and evidence", "Development is needed for a higher Task Response score.", "برای نمره بالاتر Task Response باید ایده بسط داده شود.")
            )
        ),
        lesson(
            "writing_cohesion", EducationArea.WRITING, "Coherence without over-linking", "انسجام بدون استفاده افراطی از لینک‌کننده‌ها",
            "Cohesion comes from logical order, referencing, substitution and controlled connectors. Do not begin every sentence with furthermore, moreover or however.",
            "انسجام از ترتیب منطقی، ارجاع، جایگزینی و رابط‌های کنترل‌شده می‌آید. هر جمله را با furthermore، moreover یا however شروع نکن.",
            arrayOf("Use paragraph progression" to "پیشروی منطقی پاراگراف را حفظ کن", "Reference nouns clearly" to "ضمیرها و ارجاع‌ها باید روشن باشند"),
            listOf(
                ex("wcoh1", "Choose the clearest reference: Solar panels are costly initially. ____ can reduce bills later.", "بهترین ارجاع را انتخاب کن.", listOf("They", "It", "This people"), "They", "They clearly refers to plural solar panels.", "They به‌وضوح به solar panels جمع برمی‌گردد."),
                ex("wcoh2", "Does using more linking words always improve cohesion?", "آیا افزایش رابط‌ها همیشه انسجام را بهتر می‌کند؟", listOf("Yes", "No", "Only in Task 1"), "No", "Mechanical or inaccurate linking can reduce clarity.", "استفاده مکانیکی یا نادرست از رابط‌ها وضوح را کم می‌کند.")
            )
        ),
        lesson(
            "writing_editing", EducationArea.WRITING, "The final five-minute edit", "ویرایش پنج دقیقه پایانی",
            "Reserve time to check task coverage, paragraphing, verb agreement, articles, plurals, punctuation and repeated vocabulary. Edit high-impact errors before changing style.",
            "زمانی برای بررسی پوشش سؤال، پاراگراف‌بندی، تطابق فعل، حروف تعریف، جمع، نشانه‌گذاری و تکرار واژگان نگه دار. اول خطاهای اثرگذار را اصلاح کن.",
            arrayOf("Check the question again" to "سؤال را دوباره تطبیق بده", "Read sentence endings" to "پایان جمله‌ها و نقطه‌گذاری را بررسی کن"),
            listOf(
                ex("wedit1", "Which correction is necessary?", "کدام اصلاح ضروری است؟", listOf("The number of cars have risen → has risen", "important → paramount", "shows → demonstrates clearly"), "The number of cars have risen → has risen", "The head noun number is singular.", "هسته گروه اسمی number مفرد است."),
                ex("wedit2", "What should be checked before replacing simple words?", "قبل از جایگزینی واژه‌های ساده چه چیزی بررسی شود؟", listOf("Task coverage and grammar", "Handwriting colour", "The examiner's age"), "Task coverage and grammar", "Accuracy and completion have higher priority than decorative vocabulary.", "دقت و کامل‌بودن پاسخ از واژگان تزئینی مهم‌تر است.")
            )
        ),
        lesson(
            "speaking_part1", EducationArea.SPEAKING, "Natural Part 1 answers", "پاسخ طبیعی در Part 1",
            "Give a direct answer, one reason and a small detail. Two or three connected sentences are usually better than a one-word answer or a memorised speech.",
            "یک پاسخ مستقیم، یک دلیل و یک جزئیات کوچک بده. دو یا سه جمله مرتبط معمولاً بهتر از پاسخ تک‌کلمه‌ای یا متن حفظ‌شده است.",
            arrayOf("Answer immediately" to "مستقیم وارد پاسخ شو", "Add one personal detail" to "یک جزئیات شخصی مرتبط اضافه کن"),
            listOf(
                ex("sp1a", "Which is the strongest Part 1 response to 'Do you enjoy cooking?'", "بهترین پاسخ کدام است؟", listOf("Yes.", "Yes, especially at weekends, because trying new recipes helps me relax after work.", "Cooking is a multifaceted phenomenon."), "Yes, especially at weekends, because trying new recipes helps me relax after work.", "It is direct, developed and natural.", "مستقیم، بسط‌یافته و طبیعی است."),
                ex("sp1b", "Should Part 1 sound like a memorised essay?", "آیا Part 1 باید شبیه مقاله حفظ‌شده باشد؟", listOf("Yes", "No", "Only for hobbies"), "No", "Natural interaction is more appropriate.", "تعامل طبیعی مناسب‌تر است.")
            )
        ),
        lesson(
            "speaking_part2", EducationArea.SPEAKING, "Part 2 one-minute plan", "برنامه‌ریزی یک‌دقیقه‌ای Part 2",
            "Use the preparation minute to write keywords, a simple timeline and one sensory or emotional detail. Do not write full sentences. During the talk, connect the cue-card points into a story.",
            "در یک دقیقه آماده‌سازی، کلمات کلیدی، خط زمانی ساده و یک جزئیات حسی یا احساسی بنویس. جمله کامل ننویس. هنگام صحبت نکات Cue Card را به یک روایت متصل کن.",
            arrayOf("Keywords, not sentences" to "کلمه کلیدی، نه جمله کامل", "Create a beginning, middle and end" to "شروع، میانه و پایان بساز"),
            listOf(
                ex("sp2a", "Which note style is best?", "بهترین سبک یادداشت کدام است؟", listOf("Last summer – Tabriz – cousin – lost map – laughed", "I would like to describe an experience that happened…", "No notes"), "Last summer – Tabriz – cousin – lost map – laughed", "Keywords are quick to scan while speaking.", "کلمات کلیدی هنگام صحبت سریع دیده می‌شوند."),
                ex("sp2b", "What helps sustain two minutes?", "چه چیزی به ادامه صحبت تا دو دقیقه کمک می‌کند؟", listOf("A simple narrative structure", "Repeating the prompt", "Speaking as fast as possible"), "A simple narrative structure", "A timeline creates natural development.", "خط زمانی بسط طبیعی ایجاد می‌کند.")
            )
        ),
        lesson(
            "speaking_part3", EducationArea.SPEAKING, "Developing Part 3 ideas", "بسط ایده در Part 3",
            "Move from opinion to reason, example, qualification and implication. Part 3 rewards the ability to discuss abstract issues, compare groups and consider change.",
            "از نظر به دلیل، مثال، محدودیت و پیامد حرکت کن. Part 3 توانایی بحث درباره مسائل انتزاعی، مقایسه گروه‌ها و بررسی تغییر را می‌سنجد.",
            arrayOf("Use reason + example" to "دلیل و مثال را ترکیب کن", "Qualify broad claims" to "ادعاهای کلی را محدود و دقیق کن"),
            listOf(
                ex("sp3a", "Which phrase appropriately qualifies a claim?", "کدام عبارت ادعا را دقیق‌تر می‌کند؟", listOf("In many urban areas", "All people always", "Without any exception"), "In many urban areas", "It avoids an unsupported absolute claim.", "از ادعای مطلق و بدون شاهد جلوگیری می‌کند."),
                ex("sp3b", "After giving an opinion, what is most useful?", "بعد از بیان نظر چه چیزی مفیدتر است؟", listOf("A reason and example", "Silence", "Repeating exactly"), "A reason and example", "Development demonstrates flexible language and reasoning.", "بسط پاسخ توانایی زبان و استدلال را نشان می‌دهد.")
            )
        ),
        lesson(
            "speaking_pronunciation", EducationArea.SPEAKING, "Clear pronunciation and chunking", "تلفظ روشن و گروه‌بندی کلمات",
            "Intelligibility matters more than copying a particular accent. Stress key words, reduce less important words and pause between meaning groups rather than after every word.",
            "قابل‌فهم‌بودن مهم‌تر از تقلید یک لهجه خاص است. روی کلمات کلیدی تکیه بگذار، کلمات کم‌اهمیت را کوتاه‌تر بگو و بین گروه‌های معنایی مکث کن، نه بعد از هر کلمه.",
            arrayOf("Stress content words" to "روی واژه‌های محتوایی تکیه بگذار", "Record and shadow" to "صدای خودت را ضبط کن و Shadowing انجام بده"),
            listOf(
                ex("spron1", "Where should a speaker usually pause?", "معمولاً کجا باید مکث کرد؟", listOf("Between meaning groups", "After every word", "Only at the end"), "Between meaning groups", "Chunking makes relationships easier to follow.", "گروه‌بندی معنایی دنبال‌کردن جمله را آسان می‌کند."),
                ex("spron2", "Do you need a British accent for a high score?", "برای نمره بالا حتماً لهجه بریتانیایی لازم است؟", listOf("Yes", "No", "Only in Part 2"), "No", "Clear, flexible and intelligible pronunciation is the goal.", "هدف تلفظ روشن، منعطف و قابل‌فهم است.")
            )
        ),
        lesson(
            "grammar_sentences", EducationArea.GRAMMAR, "Sentence boundaries", "مرز جمله‌ها",
            "Avoid fragments and comma splices. Every independent clause needs a complete verb, and two independent clauses require a full stop, semicolon or a suitable conjunction.",
            "از جمله ناقص و اتصال دو جمله مستقل فقط با ویرگول پرهیز کن. هر جمله‌واره مستقل به فعل کامل نیاز دارد و دو جمله مستقل باید با نقطه، سمیکالن یا حرف ربط مناسب متصل شوند.",
            arrayOf("Find the finite verb" to "فعل صرف‌شده را پیدا کن", "Control long sentences" to "جمله‌های بلند را کنترل کن"),
            listOf(
                ex("gsent1", "Choose the complete sentence.", "جمله کامل را انتخاب کن.", listOf("Because public transport is cheaper.", "Public transport is cheaper, so many commuters use it.", "Although the number increasing."), "Public transport is cheaper, so many commuters use it.", "It contains two correctly linked complete clauses.", "دو جمله‌واره کامل را درست به هم وصل کرده است."),
                ex("gsent2", "Which punctuation fixes the comma splice? Cars are convenient, they cause pollution.", "کدام اصلاح درست است؟", listOf("Cars are convenient, but they cause pollution.", "Cars are convenient they cause pollution.", "Cars, are convenient, they cause pollution."), "Cars are convenient, but they cause pollution.", "But correctly links the contrasting clauses.", "But دو جمله متضاد را درست متصل می‌کند.")
            )
        ),
        lesson(
            "grammar_agreement", EducationArea.GRAMMAR, "Subject–verb agreement", "تطابق فاعل و فعل",
            "Identify the head of the subject, not the nearest noun. Expressions such as the number of take a singular verb, while a number of takes a plural verb.",
            "هسته فاعل را پیدا کن، نه نزدیک‌ترین اسم به فعل. عبارت the number of فعل مفرد و a number of فعل جمع می‌گیرد.",
            arrayOf("Ignore interrupting phrases" to "عبارت‌های میانی را موقتاً کنار بگذار", "Check each long sentence" to "هر جمله بلند را از نظر تطابق بررسی کن"),
            listOf(
                ex("gagr1", "The number of applicants ____ increased.", "گزینه درست را انتخاب کن.", listOf("has", "have", "are"), "has", "The head noun number is singular.", "هسته فاعل number مفرد است."),
                ex("gagr2", "A range of solutions ____ available.", "گزینه درست کدام است؟", listOf("is", "are", "be"), "is", "In formal test writing, range is the singular head here.", "در این ساختار رسمی range هسته مفرد است.")
            )
        ),
        lesson(
            "grammar_articles", EducationArea.GRAMMAR, "Articles and countability", "حروف تعریف و شمارش‌پذیری",
            "Use a/an for one non-specific singular countable noun, the for a specific or already identified noun, and no article for many general plural or uncountable ideas.",
            "برای یک اسم مفرد قابل‌شمارش نامشخص از a/an، برای اسم مشخص یا قبلاً معرفی‌شده از the و برای بسیاری از مفاهیم کلی جمع یا غیرقابل‌شمارش بدون حرف تعریف استفاده کن.",
            arrayOf("Learn nouns with countability" to "اسم را همراه شمارش‌پذیری یاد بگیر", "Information and research are usually uncountable" to "information و research معمولاً غیرقابل‌شمارش‌اند"),
            listOf(
                ex("gart1", "Researchers collected ____ useful information.", "حرف تعریف درست را انتخاب کن.", listOf("a", "an", "— (no article)"), "— (no article)", "Information is uncountable in this meaning.", "information در این معنا غیرقابل‌شمارش است."),
                ex("gart2", "The study used ____ questionnaire mentioned earlier.", "گزینه درست کدام است؟", listOf("a", "the", "no article"), "the", "Mentioned earlier makes the questionnaire specific.", "چون قبلاً معرفی شده، اسم مشخص است.")
            )
        ),
        lesson(
            "grammar_complex", EducationArea.GRAMMAR, "Complex sentences", "جمله‌های مرکب و پیچیده",
            "Use subordination to show a real logical relationship: although for contrast, because for cause, if for condition and while/whereas for comparison. Complexity without control does not improve a score.",
            "از جمله‌واره وابسته برای رابطه منطقی واقعی استفاده کن: although برای تضاد، because برای علت، if برای شرط و while/whereas برای مقایسه. پیچیدگی بدون کنترل نمره را بالا نمی‌برد.",
            arrayOf("Choose conjunction by meaning" to "حرف ربط را بر اساس معنا انتخاب کن", "Mix accurate simple and complex forms" to "جمله ساده و پیچیده دقیق را ترکیب کن"),
            listOf(
                ex("gcpx1", "____ cycling is cheap, many people avoid it in bad weather.", "برای تضاد چه واژه‌ای مناسب است؟", listOf("Although", "Because", "Therefore"), "Although", "Although introduces the concession.", "Although رابطه امتیازدهی/تضاد را معرفی می‌کند."),
                ex("gcpx2", "Choose the accurate conditional.", "شرطی درست را انتخاب کن.", listOf("If cities invest, congestion may fall.", "If cities will invest, congestion may fell.", "If investing, congestion fall."), "If cities invest, congestion may fall.", "The present form follows if; may expresses a possible result.", "در شرط واقعی بعد از if حال ساده و برای نتیجه ممکن may می‌آید.")
            )
        )
    )

    /**
     * Returns a new list holding only the lessons whose area equals the argument, in the same
     * relative order as lessons. For example, forArea(EducationArea.READING) gives
     * reading_skimming, reading_scanning, reading_tfng and reading_headings, in that order. An
     * area with no entries gives an empty list rather than null. The filter runs again over the
     * whole catalog on every call and caches nothing. The catalog is small, so a caller that needs
     * the result repeatedly can keep it instead of calling this again.
     */
    fun forArea(area: EducationArea): List<BilingualLesson> = lessons.filter { it.area == area }

    /**
     * Builds one BilingualLesson by passing the fields through unchanged, except the tips. Tips
     * arrive as an Array of pairs so that call sites can write arrayOf(a to b), and toList turns
     * them into a List before they are stored. The helper reads no other member of the object.
     * That matters because it runs while the lessons property is still being initialised. If it
     * read a property declared after lessons, it would see that property's default value rather
     * than its assigned one.
     */
    private fun lesson(
        id: String, area: EducationArea, titleEn: String, titleFa: String, bodyEn: String, bodyFa: String,
        tips: Array<Pair<String, String>>, exercises: List<LessonExercise>
    ) = BilingualLesson(id, area, titleEn, titleFa, bodyEn, bodyFa, tips.toList(), exercises)

    /**
     * Builds one LessonExercise by forwarding every argument in the same order. It does not check
     * that options is non-empty or that correct is one of the options. Any such checks would have
     * to happen where the exercise is used. Like lesson, this helper reads no state of the object,
     * so it can be called safely while the lessons list is still being built.
     */
    private fun ex(
        id: String, promptEn: String, promptFa: String, options: List<String>,
        correct: String, explanationEn: String, explanationFa: String
    ) = LessonExercise(id, promptEn, promptFa, options, correct, explanationEn, explanationFa)
}
