/*
 * Builds one complete reading mock, one listening mock and one speaking mock as fixed data. They
 * are held in properties of a singleton object, so each is created once, when the object is
 * initialized, and then shared. Small private builders (q, fill, tf, yesNo, matchInfo,
 * multipleChoice and feature) fill in the repeated parts of each PracticeQuestion. source picks
 * the format link and the fixed notes for each passage or part. The reading and listening values
 * come from run blocks that first assemble question lists and then wrap them in passages or parts,
 * with question ids numbered 1 to 40 across each test.
 */
package com.example.data.model

object FullMockData {
    /**
     * Passed as the third argument of every PracticeSource that source builds, whatever the
     * passage or part. Nothing else in this object reads it. Being a private const, it is fixed at
     * compile time and cannot be changed per call.
     */
    private const val CAMBRIDGE_URL =
        "https://www.cambridge.org/cambridgeenglish/catalog/cambridge-english-exams-ielts/ielts-20-practice-test/ielts-20-practice-test-academic-students-book-answers-digital-pack"
    /**
     * Chosen as the first PracticeSource argument whenever source is called with listening set to
     * true. All four listening parts do this: parts 1 to 3 use the named argument and part 4
     * passes the flag by position.
     */
    private const val LISTENING_FORMAT =
        "https://ielts.org/take-a-test/test-types/ielts-academic-test/ielts-academic-format-listening"
    /**
     * The default first PracticeSource argument, taken when listening is left false. This is the
     * case for all three reading passages, which call source with only a reference and a content
     * URL.
     */
    private const val READING_FORMAT =
        "https://ielts.org/take-a-test/test-types/ielts-academic-test/ielts-academic-format-reading"

    /**
     * Shared option list for reading questions 1 to 5: seven headings for five paragraphs, so iv
     * and vii are never an accepted answer. Each accepted answer is only the roman numeral before
     * the dash. For example, question 1 accepts "iii", while the matching option reads "iii — Why
     * urban areas retain heat". This list must stay declared above readingMock. Object properties
     * are initialized in declaration order, and readingMock reads headings while it is being
     * built; placed below, headings would not yet be set at that point.
     */
    private val headings = listOf(
        "i — Two biological cooling processes",
        "ii — Unequal access to a protective resource",
        "iii — Why urban areas retain heat",
        "iv — A reason to remove all old trees",
        "v — The importance of placement and maintenance",
        "vi — Health and infrastructure consequences",
        "vii — Identical results around the world"
    )

    /**
     * Computed once, during object initialization, by a run block whose last expression (the
     * FullReadingMock) becomes the value. The block-local lists exist only while the mock is
     * built. Question ids run 1 to 13, 14 to 26 and 27 to 40 across the three passages.
     * FullReadingMock.questions concatenates passages in list order, so it yields 13 + 13 + 14 =
     * 40 questions numbered 1 to 40 with no gaps or repeats.
     */
    val readingMock: FullReadingMock = run {
        // Passage 1 questions: five heading matches built with q, four True/False/Not Given items
        // built with tf, and four gap fills of different kinds built with fill. The heading items
        // target paragraphs A, B, C, E and F, so D and G have no heading question. Each gap fill
        // here accepts a single word or phrase; for example, question 12 lists only "income data".
        // Its instruction allows up to three words, unlike the two-word limit on its neighbours.
        val p1Questions = listOf(
            q(1, PracticeQuestionKind.MATCHING_HEADINGS, "Choose the correct heading for paragraph A.", "Paragraph A", headings, "iii", "پاراگراف A سازوکار ایجاد جزیره گرمایی را توضیح می‌دهد."),
            q(2, PracticeQuestionKind.MATCHING_HEADINGS, "Choose the correct heading for paragraph B.", "Paragraph B", headings, "vi", "موضوع پاراگراف پیامدهای بهداشتی و زیرساختی گرماست."),
            q(3, PracticeQuestionKind.MATCHING_HEADINGS, "Choose the correct heading for paragraph C.", "Paragraph C", headings, "i", "دو سازوکار سایه و تبخیر-تعرق شرح داده شده است."),
            q(4, PracticeQuestionKind.MATCHING_HEADINGS, "Choose the correct heading for paragraph E.", "Paragraph E", headings, "v", "پاراگراف بر مکان، گونه و نگهداری مناسب تأکید دارد."),
            q(5, PracticeQuestionKind.MATCHING_HEADINGS, "Choose the correct heading for paragraph F.", "Paragraph F", headings, "ii", "توزیع نابرابر سایه و اولویت‌بندی عادلانه مطرح شده است."),
            tf(6, "Roads and roofs release all stored heat before sunset.", "False", "متن می‌گوید این سطوح گرما را شب به‌آرامی آزاد می‌کنند."),
            tf(7, "Night-time heat may prevent the body from recovering.", "True", "این نکته صریحاً در پاراگراف B آمده است."),
            tf(8, "Every study in the review reported the same temperature difference.", "False", "اندازه اختلاف میان مطالعات متفاوت بوده است."),
            tf(9, "The review compared the financial cost of trees with reflective roofs.", "Not Given", "چنین مقایسه مالی در متن وجود ندارد."),
            fill(10, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes with NO MORE THAN TWO WORDS.", "Cooling method: trees provide ____ above hard surfaces.", listOf("shade"), "واژه shade در پاراگراف C آمده است."),
            fill(11, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the diagram with NO MORE THAN TWO WORDS.", "Dry-region water input → ____ → stronger evaporative cooling", listOf("irrigation"), "محدودیت آب برای irrigation ذکر شده است."),
            fill(12, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes with NO MORE THAN THREE WORDS.", "Planting priorities combine temperature, health and ____.", listOf("income data"), "سه نوع داده در پاراگراف F نام برده شده‌اند."),
            fill(13, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "Trees can help control storm water and provide ____.", listOf("habitat"), "habitat یکی از مزایای پایانی متن است.")
        )
        // Holds every question for passage 2, not only paragraph matches. Items 14 to 18 are
        // paragraph-location items whose answers are letters among the seven that matchInfo
        // offers. Items 19 to 22 are writer-view items from yesNo, and items 23 to 26 are
        // multiple-choice items. In each multiple-choice call the answer repeats one option word
        // for word; for example, question 23's answer is the second option, "Environmental results
        // depend on several linked factors". Editing an option's wording therefore means editing
        // the answer string with it.
        val p2Headings = listOf(
            matchInfo(14, "a warning that short-term output may hide a long-term weakness", "B"),
            matchInfo(15, "an explanation of why environmental gains can be reduced", "C"),
            matchInfo(16, "examples of expenses shifted to employees", "D"),
            matchInfo(17, "criticism of software that monitors behaviour", "E"),
            matchInfo(18, "a recommendation to test policies over a longer period", "F"),
            yesNo(19, "The writer believes the early prediction that offices would vanish was accurate.", "No", "نویسنده می‌گوید هیچ‌کدام از دو پیش‌بینی افراطی عموماً درست نبود."),
            yesNo(20, "The writer considers completed-call counts suitable for every kind of job.", "No", "متن تفاوت سنجش مشاغل را برجسته می‌کند."),
            yesNo(21, "Hybrid working can improve employment access for some disabled people.", "Yes", "این مزیت صریحاً در پاراگراف D آمده است."),
            yesNo(22, "The writer states that remote workers receive lower salaries than office workers.", "Not Given", "درباره میزان حقوق ادعایی نشده است."),
            multipleChoice(23, "What is the main point of paragraph C?", listOf("Commuting savings always cut emissions", "Environmental results depend on several linked factors", "Home energy use is insignificant", "Employees should move farther away"), "Environmental results depend on several linked factors", "نتیجه به مسکن، حمل‌ونقل و تعداد رفت‌وآمد وابسته است."),
            multipleChoice(24, "According to paragraph E, effective hybrid teams should", listOf("record every keystroke", "judge staff mainly by visibility", "make availability expectations clear", "avoid documenting decisions"), "make availability expectations clear", "انتظارات دسترسی باید روشن باشد."),
            multipleChoice(25, "Why are some offices being redesigned?", listOf("To increase rows of individual desks", "To support collaboration and mentoring", "To eliminate all social contact", "To make commutes longer"), "To support collaboration and mentoring", "هدف جدید دفتر تعامل، راهنمایی و ارتباط اجتماعی است."),
            multipleChoice(26, "Which statement best summarises the writer's conclusion?", listOf("One rule should apply to all workers", "Remote work is always superior", "Success depends on context and revision", "Experiments should stop"), "Success depends on context and revision", "پاراگراف پایانی بر شرایط و بازنگری تأکید دارد.")
        )
        // Passage 3 questions: five feature matches (27 to 31) that use the fixed five-name option
        // list inside feature, then eight gap fills, one sentence-ending match and one multiple
        // choice. Question 32 passes two spellings, "reorganised" and "reorganized", through
        // fill's answer list. The single-answer builders take one String and cannot hold such
        // variants. Question 39 uses q directly, with MATCHING_ENDINGS and four endings; its
        // answer is the second ending, copied exactly.
        val p3Features = listOf(
            feature(27, "uses facts and events", "Declarative memory"),
            feature(28, "includes learning a motor sequence", "Procedural memory"),
            feature(29, "is linked in some studies with unusual associations", "REM sleep"),
            feature(30, "involves communication between the hippocampus and cortex", "Slow-wave sleep"),
            feature(31, "uses quiet learning-related sounds during sleep", "Targeted memory reactivation"),
            fill(32, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "During sleep, memories can be stabilised and ____.", listOf("reorganised", "reorganized"), "پاراگراف B هر دو فرایند را نام می‌برد."),
            fill(33, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "The hippocampus is important for forming ____.", listOf("new memories"), "عبارت دقیق در پاراگراف C است."),
            fill(34, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table with ONE WORD.", "Possible function | Waste removal: a brain ____ cycle", listOf("cleaning"), "استعاره cleaning cycle در پاراگراف E آمده است."),
            fill(35, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart with ONE WORD.", "Repeated short sleep → people feel adapted → objective ____ gets worse", listOf("performance"), "performance continues to decline."),
            fill(36, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "Sleep timing should align with the body's ____.", listOf("internal clock"), "عبارت internal clock در پاراگراف G آمده است."),
            fill(37, PracticeQuestionKind.SHORT_ANSWER, "Answer with NO MORE THAN TWO WORDS.", "What substance can temporarily increase alertness?", listOf("caffeine"), "Caffeine در پاراگراف F ذکر شده است."),
            fill(38, PracticeQuestionKind.SHORT_ANSWER, "Answer with NO MORE THAN TWO WORDS.", "Which age group tends to have later biological timing?", listOf("teenagers"), "پاسخ در پاراگراف G است."),
            q(39, PracticeQuestionKind.MATCHING_ENDINGS, "Choose the correct ending for the sentence.", "The writer warns that the cleaning hypothesis…", listOf("has been disproved in animals.", "still has developing evidence in humans.", "applies only to teenagers.", "makes sleep unnecessary."), "still has developing evidence in humans.", "نویسنده درباره انتقال نتایج حیوانی به انسان احتیاط می‌کند."),
            multipleChoice(40, "What is the main purpose of the final paragraph?", listOf("To claim sleep replaces study", "To recommend last-minute revision", "To give a practical, cautious conclusion", "To reject population guidance"), "To give a practical, cautious conclusion", "جمع‌بندی کاربردی است و از ادعای اغراق‌آمیز پرهیز می‌کند.")
        )
        // Assembles the reading test: an id, a Fa-suffixed title, a 60-minute limit and three
        // ReadingPassage values. Each passage is given by position: a number, a title, the passage
        // text, its question list and a source. module is not passed, so it keeps its "academic"
        // default. Every paragraph opens with a letter and a dash ("A — …"), and the heading,
        // location and explanation items refer to those letters. Reordering or relabelling
        // paragraphs must therefore be mirrored in the questions for that passage.
        FullReadingMock(
            id = "academic_reading_full_1",
            title = "Academic Reading — آزمون کامل ۱",
            durationMinutes = 60,
            passages = listOf(
                ReadingPassage(
                    1,
                    "Cooling the Modern City",
                    """
A — Heat that cities create
Cities are often warmer than the land around them, particularly after sunset. Roads, roofs and walls absorb solar energy during the day and release it slowly at night. Dark surfaces also reflect less radiation than vegetation, while traffic, air-conditioning systems and industry add waste heat. The result is known as the urban heat-island effect. It is not evenly distributed: neighbourhoods with little shade and large areas of concrete may be several degrees warmer than districts with parks and mature trees.

B — More than uncomfortable weather
Excess heat is not merely unpleasant. During prolonged hot periods it raises demand for electricity, worsens some forms of air pollution and increases the risk of heat-related illness. Older adults, outdoor workers and people living in poorly insulated homes are particularly vulnerable. Night-time heat can be especially dangerous because the human body has less opportunity to recover. City authorities therefore increasingly treat heat as an infrastructure and public-health problem rather than a short seasonal inconvenience.

C — How vegetation cools
Trees cool streets in two principal ways. Their leaves and branches cast shade, preventing pavements and building surfaces from storing as much solar energy. They also release water vapour through evapotranspiration. Water taken up by roots travels through the plant and evaporates from small openings in leaves; this process uses energy from the surrounding air. Low plants and green roofs provide similar benefits, although a large tree canopy can shade a wider area. The cooling effect depends on species, soil moisture and local climate.

D — Evidence from many climates
Measurements do not produce one universal number. A review of hundreds of studies found that urban forests were cooler on average than comparable areas without green cover, but the size of the difference varied. In dry regions, irrigation can strengthen evaporative cooling, although water scarcity limits how much irrigation is sensible. In humid regions, dense planting may reduce wind movement. Researchers therefore warn against copying a planting plan from one city and expecting identical results elsewhere.

E — Design matters
A successful programme starts with location. A tree on an empty roadside may improve appearance, but a tree shading a crowded bus stop, school entrance or west-facing apartment can reduce direct exposure for many people. Continuous lines of trees may create comfortable walking routes. However, planting too close to power lines, using species whose roots damage pavements, or choosing trees unable to survive future drought can create expensive problems. Maintenance budgets are as important as the original number of seedlings.

F — Fair access to shade
Satellite images have revealed large differences in canopy cover within the same city. Wealthier districts often have older, larger trees, while historically neglected neighbourhoods may have fewer parks and hotter streets. Some councils now combine temperature maps with health and income data when deciding where to plant. Community participation can also reveal places that technical maps overlook, such as an unshaded route used daily by children or a courtyard where elderly residents gather.

G — No single solution
Urban trees cannot replace every heat policy. Highly reflective roofs, better building insulation, drinking-water points, heat warnings and changes to working hours may all be required. Nor are trees free of costs: they need soil, water, inspection and long-term care. Nevertheless, when they are selected carefully and placed where people need them, they provide several benefits at once, including cooler air, storm-water control, habitat and more attractive public space. The strongest heat plans use vegetation as one element in a broader system.
                    """.trimIndent(),
                    p1Questions,
                    source("US EPA — Heat Islands and Benefits of Trees; متن مستقل بر پایه مفاهیم عمومی", "https://www.epa.gov/heatislands/benefits-trees-and-vegetation")
                ),
                ReadingPassage(
                    2,
                    "The Hybrid Work Experiment",
                    """
A — An emergency becomes an experiment
Large-scale remote work began as an emergency response for many organisations, but it quickly became an unplanned experiment in how knowledge work could be organised. Early predictions were polarised: some expected offices to disappear, while others assumed productivity would collapse. Neither forecast proved generally correct. Surveys across several countries found that both managers and employees saw benefits, yet most respondents preferred a mixture of remote and office days rather than either extreme.

B — What productivity numbers miss
Measuring output is difficult because jobs differ. A call centre can count completed calls, whereas the quality of a research idea may become visible only months later. Some studies found that employees completed individual tasks faster at home, partly because they experienced fewer interruptions. Other research showed that new staff asked fewer spontaneous questions and took longer to build internal networks. A short-term rise in measurable output can therefore coexist with a slower exchange of tacit knowledge.

C — The commuting dividend
Time previously spent travelling is one of the clearest gains. Workers may use it for sleep, exercise, childcare or additional work. Environmental benefits, however, are not automatic. If employees move farther from city centres and drive longer distances on office days, some emission savings disappear. Heating or cooling thousands of separate homes can also offset reduced energy use in a central office. The final result depends on housing, transport and how frequently people commute.

D — Unequal homes and unequal choices
Remote work is easier for someone with a quiet room, reliable internet and control over their schedule than for a worker sharing a small home. It can also transfer costs for electricity, furniture and connectivity from employers to households. At the same time, flexible location can improve access for people with disabilities or caring responsibilities. Policies that look identical on paper may therefore produce very different outcomes unless organisations provide equipment and allow teams to adapt arrangements.

E — Coordination, not surveillance
Some companies responded to uncertainty by installing software that records keystrokes or takes screenshots. Critics argue that such surveillance measures activity rather than value and damages trust. More effective hybrid teams tend to make expectations explicit: they document decisions, identify hours when colleagues should be reachable and reserve office days for work that benefits from presence. Managers also need to judge outcomes rather than visibility and to prevent remote workers from being overlooked for promotion.

F — The purpose of the office
If focused work can happen elsewhere, offices must justify the journey. Many organisations are replacing rows of identical desks with rooms for collaboration, mentoring and social contact. Yet collaboration does not mean scheduling meetings all day. Teams need a rhythm that combines periods of uninterrupted concentration with planned interaction. Experiments should be evaluated over time because a policy that appears efficient in one quarter may weaken learning, loyalty or innovation later.

G — A conditional conclusion
Hybrid work is not a universal recipe. Its success depends on task, personality, home conditions, management and technology. The evidence supports continued experimentation rather than a fixed rule for everyone. Organisations that collect feedback, examine unequal effects and revise their systems are more likely to keep the benefits while controlling the costs. The most useful question is therefore not whether remote work is good or bad, but under which conditions a particular arrangement works.
                    """.trimIndent(),
                    p2Headings,
                    source("OECD — Teleworking and productivity; تحلیل و نگارش مستقل", "https://www.oecd.org/en/topics/sub-issues/human-capital-and-educational-policies/Telework-and-productivity.html")
                ),
                ReadingPassage(
                    3,
                    "Sleep, Memory and the Active Brain",
                    """
A — Not a switched-off state
Sleep occupies roughly a third of human life, yet for much of history it was described mainly as an absence of waking activity. Modern measurements show a different picture. The sleeping brain moves through recurring stages with distinctive patterns of electrical activity, breathing and muscle tone. Some stages are dominated by slow waves; others include rapid eye movement and vivid dreaming. The proportions change across the night and also across a person's lifetime.

B — Two kinds of memory work
Learning does not end when study stops. During sleep, newly formed memories can be stabilised and reorganised. Experiments often distinguish declarative memory—facts and events—from procedural memory, such as a motor skill. Both may benefit, although not necessarily during the same sleep stage. Researchers use word lists, spatial tasks or finger-tapping sequences before and after sleep to measure changes. Improvement after sleep does not prove that one single mechanism explains every kind of learning.

C — The role of slow-wave sleep
One influential account proposes that slow-wave sleep allows recent experiences to be repeatedly reactivated. Communication between the hippocampus, important for forming new memories, and the cortex may gradually integrate information into longer-term networks. In laboratory studies, subtle sounds linked with earlier learning have sometimes been replayed during sleep. When carefully timed and quiet enough not to wake participants, these cues can strengthen selected memories, a technique called targeted memory reactivation.

D — REM and flexible thinking
Rapid eye movement, or REM, sleep has been associated with emotional processing and with forming unusual connections between ideas. Some experiments report that participants are better at particular creative problems after REM-rich sleep. However, results are not uniform, and researchers caution against assigning one mental function exclusively to one stage. Sleep stages interact, and a full night provides a sequence rather than isolated blocks.

E — Cleaning and maintenance
Animal research has drawn attention to a possible maintenance system. During sleep, changes around brain cells may allow fluid to move more effectively and remove metabolic waste. This has sometimes been described as the brain's cleaning cycle. Evidence in humans is still developing, and scientists debate how findings from animals translate to people. It would therefore be premature to claim that sleeping longer directly prevents a particular neurological disease.

F — When sleep is restricted
Insufficient sleep affects attention even before a learner tests memory. People may react more slowly, miss brief signals and struggle to maintain concentration. Repeated restriction can create a misleading sense of adaptation: individuals may report that they feel accustomed to short sleep while objective performance continues to decline. Caffeine can temporarily increase alertness, but it does not reproduce every biological function of sleep and may delay sleep if consumed late.

G — Timing, regularity and individual needs
Sleep advice is often reduced to a single number, but duration is only one dimension. Regular timing, continuity and alignment with the body's internal clock also matter. Teenagers tend to have later biological timing than younger children, while older adults often experience lighter, more fragmented sleep. Genetics, health and daily demands create further variation. Population recommendations are useful starting points, not exact prescriptions for every individual.

H — A practical interpretation
The research does not promise effortless learning. Sleep cannot replace attention, practice or understanding, but it supports the brain processes that make those activities useful. A sensible strategy is to distribute study, avoid sacrificing sleep for last-minute revision and test knowledge actively after resting. Scientists continue to refine the details, yet the broad conclusion is stable: sleep is an active biological state closely connected with learning, health and performance.
                    """.trimIndent(),
                    p3Features,
                    source("NIH/NINDS — Brain Basics: Understanding Sleep; متن مستقل", "https://www.ninds.nih.gov/health-information/public-education/brain-basics/brain-basics-understanding-sleep")
                )
            )
        )
    }

    /**
     * Built the same way as readingMock. Four ListeningPart values are created as locals and then
     * listed as parts 1 to 4. Each part has ten questions, with ids 1–10, 11–20, 21–30 and 31–40,
     * so FullListeningMock.questions returns 40 questions in sequence. The 30-minute duration and
     * the default "academic" module apply to the whole test, not to individual parts.
     */
    val listeningMock: FullListeningMock = run {
        // Speaker labels for part 1. They match the two names that appear before each colon in the
        // transcript below, so this list and the dialogue prefixes stay in step.
        val p1Speakers = listOf("Maya", "Receptionist")
        // ListeningPart takes, by position: a part number, two short strings, the transcript, the
        // speakers list, the questions and a source. Part 2 alone adds a visual as an eighth
        // argument. Several answers here list both digit and word forms. Question 2 accepts "14",
        // "14th" and "fourteenth", question 3 accepts "6" and "six", and question 10 accepts the
        // full phrase or just its first word. The source call names only listening, so contentUrl
        // stays null for this part.
        val listeningPart1 = ListeningPart(
            1,
            "ثبت‌نام کلاس عکاسی",
            "گفت‌وگوی تلفنی میان متقاضی و مسئول مرکز آموزشی",
            """
Receptionist: Good morning, Riverside Learning Centre. How can I help?
Maya: Hi. I'm calling about the weekend photography course. I'd like to reserve a place.
Receptionist: Certainly. Can I take your name?
Maya: It's Maya Doran. D-O-R-A-N.
Receptionist: Thank you. The next course begins on Saturday the fourteenth of September and runs for six weeks. Sessions start at nine thirty and finish at twelve.
Maya: That's fine. Is it held here at the main centre?
Receptionist: Usually, yes, but the photography group meets in the Annex Building, opposite the public library. Use Room 204 on the second floor.
Maya: Great. What does it cost?
Receptionist: The standard fee is ninety-five pounds. Students pay seventy-five, provided they email a copy of a valid student card before the first class.
Maya: I'm not a student, so that's ninety-five. Does the fee include a camera?
Receptionist: No, participants bring their own camera. It doesn't need to be expensive, but it must allow manual settings. We provide tripods and lighting equipment.
Maya: I have one. Should I bring anything else?
Receptionist: A notebook and a fully charged battery. The tutor recommends a spare memory card too, but that's optional.
Maya: Who is the tutor?
Receptionist: Daniel Reeves. He worked as a newspaper photographer before moving into teaching. In week four, a wildlife photographer called Lena Cho will give a guest workshop.
Maya: Sounds good. How do I pay?
Receptionist: You can pay by card over the phone or by bank transfer. We no longer accept cash. If you transfer the fee, use PHOTODORAN as the reference.
Maya: I'll pay by card now, please.
            """.trimIndent(),
            p1Speakers,
            listOf(
                fill(1, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", "Surname: Maya ____", listOf("Doran"), "نام خانوادگی Doran است."),
                fill(2, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", "Course starts: ____ September", listOf("14", "14th", "fourteenth"), "دوره چهاردهم سپتامبر آغاز می‌شود."),
                fill(3, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", "Length of course: ____ weeks", listOf("6", "six"), "مدت دوره شش هفته است."),
                fill(4, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", "Building: the ____ Building", listOf("Annex"), "کلاس در Annex Building است."),
                fill(5, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", "Room number: ____", listOf("204"), "شماره اتاق 204 است."),
                multipleChoice(6, "How much will Maya pay?", listOf("£75", "£90", "£95", "£105"), "£95", "او دانشجو نیست و هزینه استاندارد ۹۵ پوند را می‌پردازد."),
                multipleChoice(7, "Which item must participants provide themselves?", listOf("A tripod", "A camera", "Lighting equipment", "A printed handbook"), "A camera", "دوربین باید توسط شرکت‌کننده آورده شود."),
                fill(8, PracticeQuestionKind.NOTE_COMPLETION, "Complete with ONE WORD.", "The camera must allow ____ settings.", listOf("manual"), "manual settings شرط دوربین است."),
                multipleChoice(9, "What does the receptionist say is optional?", listOf("A notebook", "A charged battery", "A spare memory card", "A student card"), "A spare memory card", "کارت حافظه یدکی توصیه شده اما اختیاری است."),
                fill(10, PracticeQuestionKind.SHORT_ANSWER, "Answer with NO MORE THAN TWO WORDS.", "What type of photographer will lead the guest workshop?", listOf("wildlife photographer", "wildlife"), "Lena Cho عکاس حیات وحش است.")
            ),
            source("سناریوی اجتماعی کاملاً تألیفی مطابق Part 1 رسمی؛ صوت طبیعی در اپ از همین متن ساخته می‌شود.", listening = true)
        )
        // A single speaker label, matching the one "Guide:" prefix that opens the monologue. Later
        // paragraphs continue without a prefix.
        val p2Speakers = listOf("Guide")
        // Map for questions 11 to 15. Landmarks are named reference points and answerSpots are the
        // five lettered targets; every x and y value lies between 0 and 1. The letters A to E are
        // exactly the options given to questions 11 to 15, and each letter is the answer to one of
        // them: A for 11 through E for 15. Moving a spot or renaming a letter has to be matched in
        // those questions and in their explanations. The instruction string also names the 11–15
        // range.
        val p2Visual = ListeningVisual(
            title = "Westbridge Botanical Garden",
            instruction = "Questions 11–15: Match each place with the correct letter A–E.",
            landmarks = listOf(
                ListeningVisualPoint("ROSE GARDEN", 0.22f, 0.47f),
                ListeningVisualPoint("FOUNTAIN", 0.50f, 0.67f),
                ListeningVisualPoint("DISCOVERY ZONE", 0.78f, 0.47f),
                ListeningVisualPoint("GIFT SHOP", 0.68f, 0.72f),
                ListeningVisualPoint("NORTH WALL", 0.50f, 0.08f)
            ),
            answerSpots = listOf(
                ListeningVisualPoint("A", 0.34f, 0.88f),
                ListeningVisualPoint("B", 0.50f, 0.43f),
                ListeningVisualPoint("C", 0.81f, 0.22f),
                ListeningVisualPoint("D", 0.57f, 0.22f),
                ListeningVisualPoint("E", 0.82f, 0.08f)
            )
        )
        // The only part whose constructor receives a visual, passed last, after the source.
        // Questions 11 to 15 use q with the letter options and a single-letter answer. Questions
        // 16 to 20 are notes, one multiple choice and a short answer. Question 18 accepts "15" or
        // "fifteen". Question 20 accepts "picnic lawn" with or without a leading "the", so both
        // phrasings appear as separate accepted answers rather than being stripped in code.
        val listeningPart2 = ListeningPart(
            2,
            "راهنمای بازدید از باغ گیاه‌شناسی",
            "سخنرانی یک راهنما درباره امکانات عمومی",
            """
Guide: Welcome to Westbridge Botanical Garden. Before you explore, I'd like to explain the layout and today's activities. You are now in the entrance hall on the south side of the site. When you leave through the glass doors, the information desk will be immediately on your left. Free maps are available there.

If you need refreshments, follow the main path straight ahead. The café is beyond the fountain, between the rose garden and the children's discovery zone. The picnic lawn is on the eastern side, but please remember that food is not allowed inside any greenhouse.

Our oldest building is the Palm House. From the entrance, turn right at the fountain and continue past the gift shop. The Palm House is the large glass building at the end of that path. Wheelchair users can enter through the side door. The Desert House is opposite the Palm House, while the new Alpine House is behind it, close to the northern wall.

There are three special events today. At eleven, head gardener Priya Shah will demonstrate how to take cuttings. This takes place in the teaching garden, not in the lecture room as printed on some older maps. At one thirty, there is a guided insect walk starting from the wooden bridge. Places are limited to fifteen, so collect a free ticket from the information desk. Finally, at three, the education team will run a family workshop on seed dispersal in the discovery zone. Children must be accompanied by an adult.

A few rules help protect the collection. Photography is welcome for personal use, but tripods require permission because they can block narrow paths. Please do not touch labelled research plants. Dogs are allowed only on the picnic lawn, except assistance dogs, which may enter all public areas. The garden closes at five thirty, and the last bus to the station leaves from outside the main gate at five forty-five.
            """.trimIndent(),
            p2Speakers,
            listOf(
                q(11, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the map. Choose FIVE answers from A–E.", "Information desk", listOf("A", "B", "C", "D", "E"), "A", "میز اطلاعات بلافاصله سمت چپ درهای شیشه‌ای است؛ نقطه A."),
                q(12, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the map. Choose FIVE answers from A–E.", "Café", listOf("A", "B", "C", "D", "E"), "B", "کافه بعد از فواره و میان باغ رز و بخش کودکان است؛ نقطه B."),
                q(13, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the map. Choose FIVE answers from A–E.", "Palm House", listOf("A", "B", "C", "D", "E"), "C", "Palm House در انتهای مسیر سمت راست قرار دارد؛ نقطه C."),
                q(14, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the map. Choose FIVE answers from A–E.", "Desert House", listOf("A", "B", "C", "D", "E"), "D", "Desert House روبه‌روی Palm House است؛ نقطه D."),
                q(15, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the map. Choose FIVE answers from A–E.", "Alpine House", listOf("A", "B", "C", "D", "E"), "E", "Alpine House پشت Palm House و نزدیک دیوار شمالی است؛ نقطه E."),
                fill(16, PracticeQuestionKind.NOTE_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "11:00 — demonstration on taking ____", listOf("cuttings"), "موضوع برنامه taking cuttings است."),
                fill(17, PracticeQuestionKind.NOTE_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "13:30 — insect walk begins at the ____", listOf("wooden bridge"), "محل شروع پل چوبی است."),
                fill(18, PracticeQuestionKind.NOTE_COMPLETION, "Complete with ONE WORD AND/OR A NUMBER.", "Maximum group size for insect walk: ____", listOf("15", "fifteen"), "ظرفیت ۱۵ نفر است."),
                multipleChoice(19, "What requires special permission?", listOf("Personal photographs", "Using a tripod", "Entering the café", "Collecting a map"), "Using a tripod", "سه‌پایه به دلیل مسدودکردن مسیر مجوز می‌خواهد."),
                fill(20, PracticeQuestionKind.SHORT_ANSWER, "Answer with NO MORE THAN TWO WORDS.", "Where are ordinary dogs allowed?", listOf("picnic lawn", "the picnic lawn"), "سگ‌های معمولی فقط در picnic lawn مجازند.")
            ),
            source("سخنرانی راهنما کاملاً تألیفی مطابق Part 2 رسمی؛ صوت طبیعی در اپ ساخته می‌شود.", listening = true),
            p2Visual
        )
        // Two speaker labels, matching the two line prefixes of the dialogue. A third person
        // appears in the options of questions 21 to 25 but speaks no line, so is not listed here.
        val p3Speakers = listOf("Nora", "Ethan")
        // Questions 21 to 25 are built directly with q as MATCHING_FEATURES items. They share a
        // three-name option list, and each answer is copied from that list, so two of them answer
        // with the person who has no lines. Questions 26 to 30 are multiple choice, built the same
        // way as in the reading mock. The source call again names only listening, leaving
        // contentUrl null.
        val listeningPart3 = ListeningPart(
            3,
            "بحث دانشجویان درباره پروژه پژوهشی",
            "گفت‌وگوی دانشگاهی میان دو دانشجو و استاد راهنما",
            """
Nora: Thanks for meeting before the tutorial, Ethan. We need a clear plan for our project on food waste in student accommodation.
Ethan: I read the three possible methods. I first liked the online questionnaire because it could reach hundreds of students quickly.
Nora: Me too, but Professor Malik said response rates are often low unless we offer an incentive, and we have no budget.
Ethan: Right. What about weighing the rubbish from each kitchen?
Nora: The data would be objective, but the accommodation manager is worried about hygiene and staff time. I think short interviews are more realistic.
Ethan: Agreed. We could interview twenty residents from four buildings. We should include both first-year and postgraduate students.
Nora: Let's divide the work. I can draft the interview questions because I did qualitative methods last term.
Ethan: Good. I'll contact the accommodation office and book rooms. I can also prepare the participant information sheet.
Nora: Professor Malik specifically said she wants to check the consent form, so perhaps I should do that with the questions and send both to her.
Ethan: Fine. I'll create the recruitment poster instead. When should we pilot the interview?
Nora: Our tutorial is on Monday the eighth. If we send the documents by Thursday, she can comment on Friday. We could run a pilot with two volunteers next Wednesday.
Ethan: Then make changes and start the main interviews on the fifteenth.
Nora: Exactly. For analysis, I thought we could simply count repeated words.
Ethan: That might miss the meaning. The lecture recommended thematic coding: read the transcripts, label important ideas and then group related labels into themes.
Nora: You're right. We should each code the same two interviews first and compare our decisions. That will make the process more consistent.
Ethan: And in the presentation, let's avoid listing every theme. We can focus on the three strongest patterns and use one short quotation for each.
Nora: What do you expect we'll find?
Ethan: Probably that students waste food because packs are too large.
Nora: Maybe, but we shouldn't design questions that assume that. Cost, cooking skills and shared-fridge space could matter too.
Ethan: Fair point. Neutral questions first; predictions later.
            """.trimIndent(),
            p3Speakers,
            listOf(
                q(21, PracticeQuestionKind.MATCHING_FEATURES, "Who expresses this view?", "An online survey could reach many people quickly.", listOf("Nora", "Ethan", "Professor Malik"), "Ethan", "Ethan این مزیت را بیان می‌کند."),
                q(22, PracticeQuestionKind.MATCHING_FEATURES, "Who expresses this view?", "Low response rates are a risk without a reward.", listOf("Nora", "Ethan", "Professor Malik"), "Professor Malik", "این هشدار از استاد نقل می‌شود."),
                q(23, PracticeQuestionKind.MATCHING_FEATURES, "Who will write the interview questions?", "Interview questions", listOf("Nora", "Ethan", "Professor Malik"), "Nora", "Nora به دلیل تجربه روش کیفی این کار را می‌گیرد."),
                q(24, PracticeQuestionKind.MATCHING_FEATURES, "Who will contact the accommodation office?", "Accommodation office", listOf("Nora", "Ethan", "Professor Malik"), "Ethan", "Ethan مسئول تماس می‌شود."),
                q(25, PracticeQuestionKind.MATCHING_FEATURES, "Who must check the consent form?", "Consent form", listOf("Nora", "Ethan", "Professor Malik"), "Professor Malik", "استاد باید فرم رضایت را بررسی کند."),
                multipleChoice(26, "Why do they reject weighing kitchen rubbish?", listOf("The results would be subjective", "It would involve hygiene and staff problems", "Too few buildings produce waste", "Students already weigh it"), "It would involve hygiene and staff problems", "مدیر درباره بهداشت و زمان کارکنان نگران است."),
                multipleChoice(27, "When will they run the pilot interview?", listOf("Thursday", "Friday", "Monday the eighth", "Next Wednesday"), "Next Wednesday", "پایلوت برای چهارشنبه بعد برنامه‌ریزی شده است."),
                multipleChoice(28, "What analysis method do they choose?", listOf("Counting repeated words only", "Statistical regression", "Thematic coding", "A laboratory test"), "Thematic coding", "روش انتخاب‌شده thematic coding است."),
                multipleChoice(29, "How will they improve consistency?", listOf("Use only one interviewer", "Code the same two interviews and compare", "Remove all quotations", "Ask leading questions"), "Code the same two interviews and compare", "دو مصاحبه را هر دو کدگذاری و مقایسه می‌کنند."),
                multipleChoice(30, "What does Nora warn against at the end?", listOf("Recruiting postgraduate students", "Using neutral questions", "Assuming the result in advance", "Discussing cooking skills"), "Assuming the result in advance", "او می‌گوید سؤال‌ها نباید فرض اولیه را تحمیل کنند.")
            ),
            source("گفت‌وگوی دانشگاهی کاملاً تألیفی مطابق Part 3 رسمی؛ صوت دوگوینده در اپ ساخته می‌شود.", listening = true)
        )
        // Monologue part with one speaker label, matching the single "Lecturer:" prefix at the
        // start of the transcript.
        val p4Speakers = listOf("Lecturer")
        // Nine gap fills (31 to 39) and one multiple choice (40). Several gap fills accept
        // alternatives: 32 takes "building" or "development", and 37 takes "peak" or "flood peak".
        // This source call passes the listening flag by position, as the third argument after the
        // content URL. So, unlike parts 1 to 3, this part carries a content URL while still
        // getting the listening format link.
        val listeningPart4 = ListeningPart(
            4,
            "سخنرانی درباره بازسازی تالاب‌ها",
            "تک‌گویی آکادمیک",
            """
Lecturer: Today we'll examine wetland restoration, focusing on projects that reconnect rivers with their floodplains. A floodplain is low land beside a river that naturally receives water during periods of high flow. For centuries, many rivers were straightened and confined by embankments so that nearby land could be farmed or built upon. These changes moved water downstream quickly, but they also removed habitat and sometimes increased flood peaks elsewhere.

Restoration does not always mean returning a landscape to an exact historical condition. That may be impossible because towns, roads and climate have changed. Instead, engineers and ecologists try to recover key processes. They may set embankments farther back, reopen an old river channel, block artificial drains or create shallow pools. The aim is to give water more space and allow seasonal variation.

Before work begins, a team maps elevation and soil type. It also measures existing plants, fish and invertebrates. Hydrological models are then used to estimate where water will move under different rainfall scenarios. However, models contain uncertainty, so many projects begin with a small intervention and monitor the response rather than changing the whole site at once.

Success has several dimensions. A restored floodplain can temporarily store water, reducing the height of a flood peak downstream. Slow water allows sediment to settle and can improve water quality because wetland plants and microbes take up some nutrients. New pools and wet grassland also support birds, amphibians and insects. Yet one benefit may conflict with another. Keeping water for too long, for example, may damage a farmer's crop or create conditions unsuitable for a target plant species.

This is why local participation matters. Landowners may need compensation, while residents can contribute knowledge about past floods that is missing from short scientific records. Public support is stronger when managers explain trade-offs honestly and provide visible benefits, such as walking paths, without disturbing sensitive nesting areas.

Finally, restoration requires long-term monitoring. Teams record water level, vegetation and selected animal populations. They compare these results with baseline data collected before construction. If an invasive plant spreads or a channel fills with sediment faster than expected, management must adapt. Restoration is therefore not a single construction event but a continuing process of observation, learning and adjustment.
            """.trimIndent(),
            p4Speakers,
            listOf(
                fill(31, PracticeQuestionKind.NOTE_COMPLETION, "Complete with ONE WORD.", "Floodplains are low land next to a ____.", listOf("river"), "تعریف آغاز سخنرانی است."),
                fill(32, PracticeQuestionKind.NOTE_COMPLETION, "Complete with ONE WORD.", "Historically, nearby land was used for farming or ____.", listOf("building", "development"), "زمین برای کشاورزی یا ساخت‌وساز استفاده می‌شد."),
                fill(33, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "First map elevation and ____ type.", listOf("soil"), "مرحله اول شامل soil type است."),
                fill(34, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "Measure plants, fish and ____.", listOf("invertebrates"), "سومین گروه invertebrates است."),
                fill(35, PracticeQuestionKind.TABLE_COMPLETION, "Complete the project table with NO MORE THAN TWO WORDS.", "Hydrological model input: different ____ scenarios.", listOf("rainfall"), "مدل‌ها سناریوهای rainfall را بررسی می‌کنند."),
                fill(36, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "Begin with a small intervention and ____ the response.", listOf("monitor"), "به دلیل عدم قطعیت ابتدا مداخله کوچک پایش می‌شود."),
                fill(37, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete with NO MORE THAN TWO WORDS.", "Wetlands may reduce the downstream flood ____.", listOf("peak", "flood peak"), "ذخیره آب ارتفاع اوج سیلاب را کم می‌کند."),
                fill(38, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete with ONE WORD.", "Plants and microbes can remove some ____ from water.", listOf("nutrients"), "مواد مغذی توسط گیاهان و میکروب‌ها جذب می‌شوند."),
                fill(39, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete with ONE WORD.", "Landowners may require ____.", listOf("compensation"), "جبران خسارت برای مالکان ذکر شده است."),
                multipleChoice(40, "What is the lecturer's final view of restoration?", listOf("It ends when construction finishes", "It should avoid baseline data", "It is a continuing adaptive process", "It always recreates exact history"), "It is a continuing adaptive process", "جمله پایانی آن را فرایند مداوم مشاهده و سازگاری می‌داند.")
            ),
            source("سخنرانی آکادمیک تألیفی بر پایه مفاهیم عمومی EPA درباره تالاب‌ها.", "https://www.epa.gov/wetlands/basic-information-about-wetland-restoration-and-protection", true)
        )
        // Parts are listed in order 1 to 4, and FullListeningMock.questions flattens them in this
        // order. Swapping entries here would reorder the combined list that questions returns, so
        // ids would no longer run 1 to 40 in sequence. module is not passed and keeps its default.
        FullListeningMock(
            id = "academic_listening_full_1",
            title = "Listening — آزمون کامل ۱",
            durationMinutes = 30,
            parts = listOf(
                listeningPart1,
                listeningPart2,
                listeningPart3,
                listeningPart4
            )
        )
    }

    /**
     * Speaking prompts carry no answers, options or explanations. part2Title repeats the first line
     * of part2CueCard. The bullet text starts at column zero, so trimIndent only removes the
     * blank first and last lines.
     */
    val speakingMock: SpeakingMock = SpeakingMock(
        id = "speaking_full_1",
        title = "Speaking Mock — آزمون کامل",
        part1Questions = listOf(
            "What is your full name?",
            "Do you work or are you a student?",
            "What do you enjoy most about your work or studies?",
            "Let's talk about your home. What kind of place do you live in?",
            "Which room do you spend the most time in?",
            "Would you like to live somewhere different in the future?"
        ),
        part2Title = "Describe a useful skill you learned",
        part2CueCard = """
Describe a useful skill that you learned.

You should say:
• what the skill is
• when and how you learned it
• why you decided to learn it

and explain how this skill has helped you.
        """.trimIndent(),
        part2FollowUp = "Do you think you will teach this skill to someone else?",
        part3Questions = listOf(
            "What kinds of practical skills should children learn at school?",
            "Is it easier to learn a skill from a person or from an online course?",
            "Why do some adults stop learning new skills?",
            "How might technology change professional training in the future?",
            "Should employers be responsible for retraining workers whose jobs change?"
        )
    )

    /**
     * Builds the PracticeSource shared by every passage and part from six values given by
     * position. These are: a format link chosen by listening, a fixed label, the fixed URL
     * constant declared first, the caller's reference, the optional content URL and a fixed note.
     * Only the reference, contentUrl and the choice of format link vary between calls. For
     * example, source(ref, url) gives the reading link with url; source(ref, listening = true)
     * gives the listening link with a null contentUrl; and source(ref, url, true) gives the
     * listening link with url.
     */
    private fun source(reference: String, contentUrl: String? = null, listening: Boolean = false) = PracticeSource(
        if (listening) LISTENING_FORMAT else READING_FORMAT,
        "Cambridge IELTS 20 Academic — فقط مرجع سطح و قالب",
        CAMBRIDGE_URL,
        reference,
        contentUrl,
        "متن، سؤال و پاسخ این آزمون تألیفی است. قالب از توضیحات عمومی IELTS گرفته شده و محتوای کمبریج بازنشر نشده است."
    )

    /**
     * Base builder for single-answer questions. Every argument passes straight through to
     * PracticeQuestion by position, and the one answer is wrapped in a one-element list to become
     * the accepted answers. tf, yesNo, matchInfo, multipleChoice and feature all delegate here, so
     * a change to this call reaches all of them. fill builds its PracticeQuestion separately with
     * named arguments, so it is not affected.
     */
    private fun q(
        id: Int,
        kind: PracticeQuestionKind,
        instruction: String,
        prompt: String,
        options: List<String>,
        answer: String,
        explanation: String
    ) = PracticeQuestion(id, kind, instruction, prompt, options, listOf(answer), explanation)

    // Gap-fill questions have no options, only accepted answers.
    private fun fill(
        id: Int,
        kind: PracticeQuestionKind,
        instruction: String,
        prompt: String,
        answers: List<String>,
        explanation: String
    ) = PracticeQuestion(id, kind, instruction, prompt, acceptedAnswers = answers, explanationFa = explanation)

    /**
     * True/False/Not Given item with a fixed instruction and three fixed options. The answer is
     * passed through unchanged, so every call here supplies one of the exact option strings, as
     * question 9 does with "Not Given". A differently cased answer such as "not given" would not
     * equal any option text.
     */
    private fun tf(id: Int, prompt: String, answer: String, explanation: String) = q(
        id,
        PracticeQuestionKind.TRUE_FALSE_NOT_GIVEN,
        "Do the statement agree with the information in the passage?",
        prompt,
        listOf("True", "False", "Not Given"),
        answer,
        explanation
    )

    /**
     * Counterpart of tf for the writer's views. It differs only in kind, instruction and its
     * Yes/No/Not Given options. Question 22 passes "Not Given", and questions 19 and 20 pass "No",
     * each matching an option exactly.
     */
    private fun yesNo(id: Int, prompt: String, answer: String, explanation: String) = q(
        id,
        PracticeQuestionKind.YES_NO_NOT_GIVEN,
        "Does the statement agree with the views of the writer?",
        prompt,
        listOf("Yes", "No", "Not Given"),
        answer,
        explanation
    )

    /**
     * Paragraph-location item with seven letter options, A to G. These match the seven lettered
     * paragraphs of passage 2, the only passage that uses this builder. The caller passes no
     * explanation: one is built from a fixed Fa-text sentence with the answer letter interpolated,
     * so matchInfo(14, …, "B") produces an explanation containing B. The explanation therefore
     * always names the same letter as the accepted answer.
     */
    private fun matchInfo(id: Int, prompt: String, answer: String) = q(
        id,
        PracticeQuestionKind.MATCHING_INFORMATION,
        "Which paragraph contains the following information?",
        prompt,
        listOf("A", "B", "C", "D", "E", "F", "G"),
        answer,
        "اطلاعات موردنظر در پاراگراف $answer قرار دارد."
    )

    /**
     * Gives every multiple-choice item the same instruction, with options supplied by the caller.
     * Each call in this object passes an answer equal to one of its own options; for example,
     * question 6 answers "£95", the third of four options. The option count is free: every call
     * here passes four options, but nothing in the builder requires that.
     */
    private fun multipleChoice(id: Int, prompt: String, options: List<String>, answer: String, explanation: String) = q(
        id,
        PracticeQuestionKind.MULTIPLE_CHOICE,
        "Choose the correct answer.",
        prompt,
        options,
        answer,
        explanation
    )

    /**
     * Feature match for passage 3, with the five option names fixed inside the builder. Each
     * answer passed in is one of those names, such as "Slow-wave sleep" for question 30. The
     * explanation is a fixed prefix followed by the answer, so callers supply no explanation text.
     * Adding a new feature name means extending this list, or the answer would match no option.
     */
    private fun feature(id: Int, prompt: String, answer: String) = q(
        id,
        PracticeQuestionKind.MATCHING_FEATURES,
        "Match each description with the correct feature.",
        prompt,
        listOf("Declarative memory", "Procedural memory", "REM sleep", "Slow-wave sleep", "Targeted memory reactivation"),
        answer,
        "ویژگی درست: $answer"
    )
}
