/*
 * Assembles exam-practice content for four skills and exposes each as a list that is built lazily.
 * Reading and listening forms come from StandardExamFactory and are then rewritten so every
 * question prompt, and some completion-row labels, names its passage or part title. Writing tasks
 * come from interleaving a base and an additional prompt table for each task type and copying
 * every pair onto a template task from IeltsPracticeData. Speaking mocks walk one topic list and
 * pull two more topics at fixed offsets, which speakingLanguageTopics repeats for callers. Each
 * public list keeps only a slice of what its builder produces.
 */
package com.example.data.model

/**
 * Keeps every builder and prompt table private; from outside, only the four lazy lists,
 * speakingTopic and speakingLanguageTopics can be reached. Kotlin initialises an object's
 * properties in declaration order the first time the object is touched, and the lazy properties
 * just below depend on that.
 */
object ExtendedExamCatalog {
    /**
     * Built on first read rather than while the object is initialised. Kotlin's default lazy mode
     * is synchronized, so concurrent first reads share one result. readingForm is called only with
     * index 0, so this list always holds exactly one form.
     */
    val readingMocks: List<FullReadingMock> by lazy { listOf(readingForm(0)) }
    /**
     * Same pattern as readingMocks: listeningForm runs once, on first read, with index 0, so the
     * list always holds a single form.
     */
    val listeningMocks: List<FullListeningMock> by lazy { listOf(listeningForm(0)) }
    /**
     * buildWritingTasks creates every Task 1 and Task 2 variant, and this keeps only the first
     * task whose taskType contains "Task 1" and the first containing "Task 2". The builder sets
     * those types to "Academic Writing Task 1" and "Academic Writing Task 2", so the result is
     * extended_writing_task1_1 followed by extended_writing_task2_1. listOfNotNull would drop a
     * slot that found no match. Lazy matters here because the builder reads prompt tables declared
     * further down, and an eager initializer would reach them before they are assigned.
     */
    val writingTasks: List<WritingTask> by lazy { buildWritingTasks().let { tasks -> listOfNotNull(tasks.firstOrNull { "Task 1" in it.taskType }, tasks.firstOrNull { "Task 2" in it.taskType }) } }
    /**
     * buildSpeakingMocks maps every entry of speakingTopics, and take(1) keeps only the mock built
     * from index 0 ("public transport"). As with writingTasks, lazy ensures that speakingTopics,
     * declared near the end of the object, is assigned before the builder reads it.
     */
    val speakingMocks: List<SpeakingMock> by lazy { buildSpeakingMocks().take(1) }

    /**
     * Holds every variable detail of one registration phone call, so a single template in
     * toListeningPart can produce a transcript and ten questions that agree with it. Surname,
     * date, weeks, building, room, fee, requiredFeature and guestType are both spoken in the
     * transcript and checked as answers, so any edit has to keep what is said and what is accepted
     * in step. date and weeks need entries in numberWord, or the transcript speaks digits.
     */
    private data class PartOneScenario(
        val title: String,
        val applicant: String,
        val surname: String,
        val course: String,
        val date: Int,
        val month: String,
        val weeks: Int,
        val building: String,
        val room: String,
        val fee: Int,
        val discountedFee: Int,
        val requiredItem: String,
        val requiredFeature: String,
        val providedItems: String,
        val optionalItem: String,
        val tutor: String,
        val tutorBackground: String,
        val guestType: String,
        val guestName: String,
        val paymentReference: String
    ) {
        /**
         * Renders the scenario as part 1 of a listening test. The transcript and the question list
         * are built from the same fields, which keeps the accepted answers tied to what the
         * speakers say. The given source is passed straight through to the returned ListeningPart.
         */
        fun toListeningPart(source: PracticeSource): ListeningPart {
            // The transcript reads the date as a word, so 14 becomes "Saturday the fourteenth".
            // Question 2 accepts either form; a date with no entry in numberWord would be spoken
            // as digits instead.
            val dateWord = numberWord(date)
            // Spells the surname letter by letter, as the applicant does on the call: "Doran"
            // becomes "D-O-R-A-N". This is the cue for question 1.
            val spelledSurname = surname.uppercase().toCharArray().joinToString("-")
            // Capitalises only the first character, so the option text and the accepted answer for
            // question 7 are the same string: "camera" becomes "Camera".
            val requiredTitle = requiredItem.replaceFirstChar { it.uppercase() }
            // Same capitalisation for question 9: "a spare memory card" becomes "A spare memory
            // card", in the same style as the fixed distractors "A notebook" and "A charged
            // battery".
            val optionalTitle = optionalItem.replaceFirstChar { it.uppercase() }
            // trimIndent strips the indentation shared by every line, so each speaker turn starts
            // at column zero. The centre name, the session times, the payment methods and the
            // notebook-and-battery line are fixed; everything else comes from the scenario fields.
            val transcript = """
                Receptionist: Good morning, Riverside Learning Centre. How can I help?
                $applicant: Hi. I'm calling about the weekend $course course. I'd like to reserve a place.
                Receptionist: Certainly. Can I take your name?
                $applicant: It's $applicant $surname. $spelledSurname.
                Receptionist: Thank you. The next course begins on Saturday the $dateWord of $month and runs for $weeks weeks. Sessions start at nine thirty and finish at twelve.
                $applicant: That's fine. Is it held here at the main centre?
                Receptionist: Usually, yes, but this group meets in the $building Building, opposite the public library. Use Room $room.
                $applicant: Great. What does it cost?
                Receptionist: The standard fee is $fee pounds. Students pay $discountedFee, provided they email a valid student card before the first class.
                $applicant: I'm not a student, so that's $fee. Does the fee include a $requiredItem?
                Receptionist: No, participants bring their own $requiredItem. It doesn't need to be expensive, but it must have $requiredFeature. We provide $providedItems.
                $applicant: I have one. Should I bring anything else?
                Receptionist: A notebook and a fully charged battery. The tutor recommends $optionalItem too, but that's optional.
                $applicant: Who is the tutor?
                Receptionist: $tutor. $tutorBackground. In week four, a $guestType called $guestName will give a guest workshop.
                $applicant: Sounds good. How do I pay?
                Receptionist: You can pay by card over the phone or by bank transfer. We no longer accept cash. If you transfer the fee, use $paymentReference as the reference.
                $applicant: I'll pay by card now, please.
            """.trimIndent()
            // The ten questions are numbered 1 to 10 in the order the details come up in the call.
            // Questions 2 and 3 accept both digits and the word, such as "14" or "fourteenth" and
            // "6" or "six". Question 6 offers the student fee, the standard fee and the standard
            // fee plus 10; for the photography scenario these are "£75", "£95" and "£105", with
            // "£95" correct. Question 10 also accepts the guest type without its last word:
            // "wildlife photographer" or "wildlife". A one-word type such as "novelist" appears
            // twice, because substringBeforeLast returns the whole string when there is no space.
            val questions = listOf(
                formQuestion(1, "Surname: $applicant ____", listOf(surname), "نام خانوادگی $surname هجی می‌شود."),
                formQuestion(2, "Course starts: ____ $month", listOf(date.toString(), dateWord), "تاریخ شروع $date $month است."),
                formQuestion(3, "Length of course: ____ weeks", listOf(weeks.toString(), numberWord(weeks)), "دوره $weeks هفته طول می‌کشد."),
                formQuestion(4, "Building: the ____ Building", listOf(building), "کلاس در $building Building برگزار می‌شود."),
                formQuestion(5, "Room number: ____", listOf(room), "شماره اتاق $room است."),
                multipleChoice(6, "How much will $applicant pay?", listOf("£$discountedFee", "£$fee", "£${fee + 10}"), "£$fee", "متقاضی دانشجو نیست و هزینه عادی را می‌پردازد."),
                multipleChoice(7, "Which item must participants provide themselves?", listOf(requiredTitle, "A tripod", "Lighting equipment"), requiredTitle, "این وسیله باید توسط شرکت‌کننده آورده شود."),
                PracticeQuestion(8, PracticeQuestionKind.NOTE_COMPLETION, "Complete the note with NO MORE THAN TWO WORDS.", "The $requiredItem must have ____.", acceptedAnswers = listOf(requiredFeature), explanationFa = "ویژگی لازم $requiredFeature است."),
                multipleChoice(9, "What does the receptionist say is optional?", listOf(optionalTitle, "A notebook", "A charged battery"), optionalTitle, "این مورد توصیه شده اما اجباری نیست."),
                PracticeQuestion(10, PracticeQuestionKind.SHORT_ANSWER, "Answer with NO MORE THAN TWO WORDS.", "What type of specialist will lead the guest workshop?", acceptedAnswers = listOf(guestType, guestType.substringBeforeLast(" ")), explanationFa = "مهمان یک $guestType است.")
            )
            // The part number is fixed at 1. The speakers list puts "Receptionist" before the
            // applicant's first name, matching who opens the call.
            return ListeningPart(1, title, "گفت‌وگوی روزمره تلفنی بین متقاضی و مسئول ثبت‌نام", transcript, listOf("Receptionist", applicant), questions, source)
        }

        /**
         * Form-completion helper. It fixes the question kind and the ONE WORD AND/OR A NUMBER
         * instruction and leaves the number, prompt, accepted answers and explanation to the
         * caller.
         */
        private fun formQuestion(number: Int, prompt: String, answers: List<String>, explanation: String) =
            PracticeQuestion(number, PracticeQuestionKind.FORM_COMPLETION, "Complete the form with ONE WORD AND/OR A NUMBER.", prompt, acceptedAnswers = answers, explanationFa = explanation)

        /**
         * Multiple-choice helper. The answer passed in becomes the only accepted answer, so it
         * must match one of the options exactly, including the "£" sign or the capitalised first
         * letter.
         */
        private fun multipleChoice(number: Int, prompt: String, options: List<String>, answer: String, explanation: String) =
            PracticeQuestion(number, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct answer A, B or C.", prompt, options = options, acceptedAnswers = listOf(answer), explanationFa = explanation)
    }

    // Part 1 registration-call scenarios; each one can be turned into a listening part.
    private val partOneScenarios = listOf(
        PartOneScenario("ثبت‌نام کلاس عکاسی", "Maya", "Doran", "photography", 14, "September", 6, "Annex", "204", 95, 75, "camera", "manual settings", "tripods and lighting equipment", "a spare memory card", "Daniel Reeves", "He worked as a newspaper photographer before moving into teaching", "wildlife photographer", "Lena Cho", "PHOTODORAN"),
        PartOneScenario("ثبت‌نام دوره پادکست", "Owen", "Barrett", "podcasting", 21, "October", 8, "Media", "118", 110, 85, "microphone", "USB connection", "headphones and editing software", "a pop filter", "Hannah Cole", "She produced local radio programmes for twelve years", "sound engineer", "Marcus Lee", "PODBARRETT"),
        PartOneScenario("ثبت‌نام کارگاه سفال", "Sara", "Mitchell", "pottery", 12, "November", 6, "Studio", "3", 80, 60, "apron", "long sleeves", "clay and basic tools", "a hand towel", "Peter Walsh", "He sold studio ceramics before becoming a teacher", "ceramic artist", "Nina Ford", "POTMITCHELL"),
        PartOneScenario("ثبت‌نام طراحی دیجیتال", "Leo", "Carter", "digital illustration", 18, "January", 8, "Technology", "305", 125, 95, "tablet", "pressure sensitivity", "styluses and design software", "a drawing glove", "Amelia Grant", "She illustrated children's books for a decade", "concept artist", "Ravi Shah", "ARTCARTER"),
        PartOneScenario("ثبت‌نام کمک‌های اولیه", "Nadia", "Foster", "first aid", 15, "February", 6, "Training", "12", 70, 55, "bandage kit", "sterile dressings", "training mannequins and gloves", "a small torch", "James Price", "He worked as a paramedic before moving into training", "emergency nurse", "Clara Wong", "AIDFOSTER"),
        PartOneScenario("ثبت‌نام شیرینی‌پزی", "Adam", "Wilson", "baking", 22, "March", 7, "Kitchen", "6", 105, 82, "mixing bowl", "a non-slip base", "ovens and measuring scales", "a piping bag", "Sophie Turner", "She ran a neighbourhood bakery for nine years", "pastry chef", "Luis Romero", "BAKEWILSON"),
        PartOneScenario("ثبت‌نام طراحی وب", "Priya", "Morgan", "web design", 13, "April", 9, "Technology", "214", 130, 100, "laptop", "sufficient memory", "monitors and testing devices", "a computer mouse", "Noah Bennett", "He designed websites for charities and small businesses", "user-experience designer", "Aisha Khan", "WEBMORGAN"),
        PartOneScenario("ثبت‌نام پرنده‌نگری", "Jack", "Sullivan", "birdwatching", 20, "May", 6, "Field", "2", 90, 68, "binoculars", "a neck strap", "field guides and spotting scopes", "a waterproof notebook", "Emily Brooks", "She worked on regional wildlife surveys", "nature photographer", "Tom Becker", "BIRDSULLIVAN"),
        PartOneScenario("ثبت‌نام نویسندگی خلاق", "Elena", "Hughes", "creative writing", 24, "June", 8, "Library", "108", 85, 65, "notebook", "lined pages", "reference books and printing", "a folder", "Oliver Scott", "He edited a literary magazine before teaching", "novelist", "Grace Lin", "WRITEHUGHES"),
        PartOneScenario("ثبت‌نام باغبانی", "Ben", "Murphy", "gardening", 25, "July", 10, "Greenhouse", "4", 100, 78, "gardening gloves", "waterproof palms", "hand tools and seed trays", "knee pads", "Chloe Evans", "She managed a public garden for fifteen years", "landscape designer", "Isaac Moore", "GROWMURPHY"),
    )

    /**
     * Turns a number into the word the transcript speaks. Values 6 to 10 give cardinals, which
     * suit week counts. The listed values from 12 to 25 give ordinals, which suit dates. Any other
     * value, such as 11, 17 or 19, comes back as digits, and then question 2 or 3 lists the same
     * digit string twice. Every date and week count in partOneScenarios has an entry here.
     */
    private fun numberWord(value: Int): String = when (value) {
        6 -> "six"; 7 -> "seven"; 8 -> "eight"; 9 -> "nine"; 10 -> "ten"
        12 -> "twelfth"; 13 -> "thirteenth"; 14 -> "fourteenth"; 15 -> "fifteenth"
        16 -> "sixteenth"; 18 -> "eighteenth"; 20 -> "twentieth"; 21 -> "twenty-first"
        22 -> "twenty-second"; 24 -> "twenty-fourth"; 25 -> "twenty-fifth"
        else -> value.toString()
    }

    /**
     * Picks four fixed collocations by keyword. The title is checked in lower case for "energy",
     * "transport" or "education", and also, in its original case, for a fixed substring on each
     * branch. Branches are tried from top to bottom, so a title that matches both energy and
     * transport gets the energy list. A title that matches none gets the general trend phrases.
     */
    private fun generateWritingCollocations(title: String): List<String> = when {
        "energy" in title.lowercase() || "برق" in title -> listOf("renewable energy sources", "energy consumption patterns", "reduce dependence on fossil fuels", "generate electricity efficiently")
        "transport" in title.lowercase() || "حمل" in title -> listOf("public transport network", "reduce traffic congestion", "environmentally friendly transport", "commuting habits")
        "education" in title.lowercase() || "آموزش" in title -> listOf("access to education", "academic achievement", "develop critical thinking skills", "educational opportunities")
        else -> listOf("play a significant role in", "have a major impact on", "show a noticeable trend", "increase gradually over time")
    }

    /**
     * Base Task 1 prompts as title-to-prompt pairs; the first string becomes the task title and
     * the second the full prompt. Their order fixes the odd-numbered ids in buildWritingTasks, so
     * the first pair here, the three-city population graph, is the Task 1 entry that writingTasks
     * exposes.
     */
    private val task1Prompts = listOf(
        "تغییر جمعیت سه شهر" to "The line graph shows the populations of Brookfield, Lakeside and Northport from 2000 to 2025. Brookfield rose from 1.2 to 2.1 million, Lakeside from 0.8 to 1.4 million, while Northport fell from 1.6 to 1.3 million. Summarise the information by selecting and reporting the main features, and make comparisons where relevant.",
        "مصرف انرژی خانوار" to "The pie charts compare household energy use in one country in 2005 and 2025. Heating changed from 42% to 30%, transport from 18% to 27%, appliances from 15% to 22%, lighting from 10% to 6%, and other uses remained at 15%. Summarise the main features and make comparisons.",
        "رفت‌وآمد کارکنان" to "The table shows how 1,000 employees travelled to work in 2010 and 2025. Car: 520/380; bus: 180/230; train: 120/210; bicycle: 80/120; walking: 100/60. Summarise the information and make relevant comparisons.",
        "فرایند بازیافت کاغذ" to "The diagram shows how waste paper is recycled through collection, sorting, pulping, cleaning, pressing, drying and the production of new rolls. Summarise the process by selecting and reporting the main stages.",
        "نقشه کتابخانه عمومی" to "The maps show a public library in 2000 and today. The reference room became a digital learning area, the storage room became a café, and a children's zone and two meeting rooms were added. Summarise the main changes.",
        "بازدید موزه‌ها" to "The bar chart compares annual visitors, in millions, to four museums in 2015 and 2025. History: 1.8/2.4; Science: 1.2/2.1; Art: 2.3/2.0; Maritime: 0.9/1.5. Summarise the main features.",
        "صادرات محصولات کشاورزی" to "The line graph shows export earnings from coffee, fruit and grain between 2010 and 2025. Coffee rose from $2bn to $5bn, fruit from $3bn to $4bn, while grain fluctuated around $2.5bn. Summarise the main features.",
        "تولید آب آشامیدنی" to "The process diagram illustrates how seawater is converted into drinking water using intake screens, filtration, reverse osmosis, mineral treatment and storage. Summarise the process.",
        "استفاده از اینترنت بر اساس سن" to "The table gives the percentage of daily internet users in five age groups in 2012 and 2024: 16–24, 88/98; 25–34, 80/96; 35–49, 65/90; 50–64, 42/75; 65+, 18/48. Summarise the main features.",
        "توسعه پارک شهری" to "The maps show Riverside Park before and after redevelopment. A car park was moved underground, a lake and cycle path were added, and the old sports field was divided into a playground and community garden. Summarise the changes.",
        "منابع تولید برق" to "The pie charts show electricity generation by source in 2000 and 2025. Coal: 45%/18%; gas: 25%/22%; nuclear: 20%/18%; wind and solar: 5%/34%; hydro: 5%/8%. Summarise the main features.",
        "چرخه زندگی پروانه" to "The diagram illustrates the life cycle of a butterfly from egg to larva, pupa and adult, including the approximate duration of each stage. Summarise the process.",
        "هزینه ماهانه دانشجویان" to "The bar chart compares average monthly student spending on accommodation, food, transport and leisure in Cities A, B and C. Summarise the main features and make relevant comparisons.",
        "تعداد مسافران فرودگاه" to "The line graph shows passenger numbers at an international airport from 2015 to 2025. Numbers rose from 22 million to 38 million, fell to 12 million in 2020, and recovered to 41 million by 2025. Summarise the main features.",
        "کاربری زمین روستایی" to "The maps show a village in 1995 and 2025. Farmland was replaced by housing, a bypass was built, the school expanded, and woodland in the north was protected. Summarise the changes.",
        "تولید شکلات" to "The diagram shows the production of chocolate from harvesting cacao pods through fermentation, drying, roasting, crushing, grinding and moulding. Summarise the process.",
        "ساعات کار هفتگی" to "The table compares average weekly working hours in manufacturing, healthcare, education and technology in four countries. Summarise the main features and make comparisons where relevant.",
        "کیفیت هوای پنج شهر" to "The bar chart shows the average annual PM2.5 level in five cities in 2010 and 2025. Summarise the main features and make relevant comparisons.",
        "ثبت‌نام دانشگاه" to "The line graph shows male and female university enrolment between 2005 and 2025. Female enrolment rose from 420,000 to 760,000, while male enrolment increased from 480,000 to 650,000. Summarise the main features.",
        "شبکه قطار شهری" to "The maps compare a city's metro network in 2000 and 2030. Two new lines, an airport connection and six interchange stations were added. Summarise the main changes.",
        "درخواست آب در سه بخش" to "The stacked bar chart shows water use by agriculture, industry and households in 2000, 2010 and 2025. Summarise the main features and make comparisons.",
        "ساخت آجر" to "The diagram illustrates brick manufacturing, from digging clay and crushing it to shaping, drying, firing, cooling and delivery. Summarise the process.",
        "اشتغال بر اساس بخش" to "The pie charts compare employment in agriculture, industry and services in 1990 and 2025. Agriculture changed from 38% to 14%, industry from 27% to 24%, and services from 35% to 62%. Summarise the main features.",
        "مسکن اجاره‌ای و ملکی" to "The table shows the percentages of households that rented or owned their homes in four age groups in 2000 and 2025. Summarise the main features and make comparisons.",
        "بازسازی پردیس دانشگاه" to "The maps show a university campus before and after a ten-year redevelopment. New laboratories, student housing and a pedestrian square replaced surface parking and two old buildings. Summarise the changes.",
        "فروش تلفن هوشمند" to "The line graph compares quarterly smartphone sales for four manufacturers during a two-year period. Summarise the main features and make comparisons where relevant.",
        "ظرفیت انرژی تجدیدپذیر" to "The bar chart shows installed solar, wind and hydroelectric capacity in five countries in 2010 and 2025. Summarise the information and make relevant comparisons.",
        "ترکیب زباله خانگی" to "The pie charts compare the composition of household waste before and after a city introduced a recycling programme. Summarise the main features.",
        "تولید قهوه فوری" to "The diagram illustrates the stages used to manufacture instant coffee, from harvesting beans to freeze-drying and packaging. Summarise the process.",
        "بازسازی بندر" to "The maps show a working harbour in 1990 and the same area after redevelopment as a mixed residential and leisure district. Summarise the main changes.",
        "عضویت کتابخانه" to "The table compares library membership and annual borrowing among four age groups in 2005, 2015 and 2025. Summarise the main features.",
        "وقت‌شناسی قطارها" to "The line graph shows the percentage of trains arriving on time on three rail routes over twelve months. Summarise the information and make comparisons.",
        "تصفیه آب رودخانه" to "The process diagram shows how river water is screened, settled, filtered, disinfected and distributed to households. Summarise the main stages.",
        "فعالیت بدنی گروه‌های سنی" to "The bar chart compares the proportions of five age groups meeting weekly exercise recommendations in 2012 and 2024. Summarise the main features.",
        "مرکز شهر بدون خودرو" to "The maps compare a town centre before and after pedestrianisation, including changes to roads, public transport and public space. Summarise the changes.",
        "درآمد صنعت فیلم" to "The table shows cinema, streaming and physical-media revenue in four regions in 2010 and 2025. Summarise the information and make comparisons.",
        "چرخه پرورش ماهی" to "The diagram illustrates a closed-system fish farm from egg incubation through juvenile tanks, growth ponds and harvesting. Summarise the process.",
        "قیمت و مصرف مسکن" to "The line graphs compare average house prices and the number of property transactions in one country from 2000 to 2025. Summarise the main features.",
        "رفت‌وآمد دانشجویان" to "The stacked bar chart shows how university students travelled to campus in 2005, 2015 and 2025. Summarise the information and make comparisons.",
        "توسعه منطقه ساحلی" to "The maps show a coastal village before and after tourism development, including accommodation, transport and protected land. Summarise the changes.",
        "بسته‌بندی شیر" to "The diagram shows the production and distribution of packaged milk from collection on farms to retail delivery. Summarise the main stages.",
        "مصرف زمان روزانه" to "The table compares the average daily time adults in four countries spent on work, sleep, leisure and domestic tasks. Summarise the main features.",
        "انتشار کربن حمل‌ونقل" to "The bar chart shows carbon emissions per passenger kilometre for six forms of transport in 2000 and 2025. Summarise the information.",
        "گردشگران چهار فصل" to "The line graph compares monthly visitor numbers at three destinations over one calendar year. Summarise the main features and seasonal differences.",
        "طرح جدید بیمارستان" to "The maps compare a hospital site before and after expansion, showing new clinical buildings, access roads and parking. Summarise the changes.",
        "بازیابی فلزات" to "The diagram illustrates how aluminium cans are collected, sorted, crushed, melted and returned to shops as new products. Summarise the process.",
        "مالکیت ابزار دیجیتال" to "The pie charts show household ownership of five digital devices in 2010 and 2025. Summarise the main features and make comparisons.",
        "کیفیت آب دریاچه‌ها" to "The table provides measurements of water clarity, nutrient levels and fish diversity in four lakes before and after restoration. Summarise the information.",
        "رشد فرودگاه منطقه‌ای" to "The plans compare a regional airport terminal now and after a proposed expansion. Summarise the main changes.",
        "تجارت سه کالای اساسی" to "The line graph shows international prices for wheat, copper and crude oil over a fifteen-year period. Summarise the main features and make comparisons.")

    /**
     * Base Task 2 essay questions, paired the same way. They become the odd-numbered Task 2 ids,
     * and the first pair, on free public transport, is the Task 2 entry in writingTasks.
     */
    private val task2Prompts = listOf(
        "حمل‌ونقل عمومی رایگان" to "Some people believe public transport should be free in all cities. To what extent do you agree or disagree?",
        "کار از خانه" to "Working from home is becoming more common. Do the advantages of this development outweigh the disadvantages?",
        "آموزش مهارت‌های عملی" to "Schools should spend more time teaching practical life skills than academic subjects. Discuss both views and give your own opinion.",
        "محدودیت خودرو در مرکز شهر" to "Some cities restrict private cars in their centres. Is this a positive or negative development?",
        "شبکه‌های اجتماعی" to "Social media has reduced the quality of face-to-face communication. To what extent do you agree or disagree?",
        "تحصیل رایگان دانشگاهی" to "University education should be free for everyone, regardless of income. Discuss both views and give your opinion.",
        "هوش مصنوعی در محیط کار" to "Artificial intelligence will replace many jobs but create new opportunities. Do the advantages outweigh the disadvantages?",
        "حفاظت از بناهای تاریخی" to "Governments should protect old buildings even when this is expensive. To what extent do you agree or disagree?",
        "تبلیغات برای کودکان" to "Advertising aimed at children should be prohibited. Discuss both views and give your own opinion.",
        "ساعات کاری کوتاه‌تر" to "A shorter working week would improve both productivity and well-being. To what extent do you agree or disagree?",
        "زندگی در شهرهای بزرگ" to "More people are moving to very large cities. What problems does this cause, and what solutions can you suggest?",
        "آموزش آنلاین" to "Online courses can replace classroom teaching at universities. Discuss both views and give your opinion.",
        "مسئولیت محیط‌زیست" to "Some people say individuals cannot protect the environment and only governments and companies can make a difference. Discuss both views.",
        "حقوق ورزشکاران" to "Professional athletes earn far more than workers in essential services. Is this fair or unfair?",
        "سال فاصله قبل دانشگاه" to "Young people should take a gap year before starting university. Do the advantages outweigh the disadvantages?",
        "بازنشستگی دیرتر" to "As people live longer, the retirement age should increase. To what extent do you agree or disagree?",
        "بودجه هنر و خدمات عمومی" to "Governments should spend less on the arts and more on public services. Discuss both views and give your opinion.",
        "گردشگری بین‌المللی" to "International tourism can damage local cultures and environments. What problems can it cause, and how can they be reduced?",
        "امتحان یا ارزیابی مستمر" to "Formal examinations are a better way to assess students than continuous assessment. Discuss both views.",
        "مالکیت خانه" to "In some countries, owning a home is considered more important than renting. Why is this, and is it a positive development?",
        "جرم و بازپروری" to "Prisons should focus more on rehabilitation than punishment. To what extent do you agree or disagree?",
        "غذای وارداتی" to "People increasingly buy food produced in other countries. Do the advantages of this trend outweigh the disadvantages?",
        "تلفن همراه در مدرسه" to "Mobile phones should be completely banned during the school day. Discuss both views and give your opinion.",
        "پژوهش فضایی" to "Money spent on space exploration would be better used to solve problems on Earth. To what extent do you agree or disagree?",
        "رقابت یا همکاری" to "Some people believe competition is useful, while others think cooperation is more important. Discuss both views and give your opinion.",
        "داده‌های شخصی" to "Technology companies collect large amounts of personal data in order to improve their services. Do the advantages of this practice outweigh the disadvantages?",
        "حمل‌ونقل هوایی ارزان" to "The growth of low-cost air travel has brought benefits but also environmental problems. Discuss both views and give your opinion.",
        "تکالیف مدرسه" to "Some people think schoolchildren should receive homework every day, while others believe their free time should be protected. Discuss both views.",
        "کار داوطلبانه اجباری" to "Young adults should be required to do unpaid community work for a period of time. To what extent do you agree or disagree?",
        "فضای سبز شهری" to "Cities should use more land for parks and trees even when housing is in short supply. To what extent do you agree or disagree?",
        "خبرهای منفی" to "News organisations report too many negative events and not enough positive developments. Is this a positive or negative trend?",
        "سرمایه‌گذاری در ورزش حرفه‌ای" to "Governments should not spend public money supporting professional sports. Discuss both views and give your opinion.",
        "مهاجرت متخصصان" to "Many skilled professionals leave poorer countries to work in wealthier nations. What problems does this cause, and what measures could address them?",
        "خرید آنلاین" to "Online shopping is replacing many local shops. Do the advantages of this development outweigh the disadvantages?",
        "آموزش موسیقی" to "Music should be a compulsory subject for all children throughout their school education. To what extent do you agree or disagree?",
        "هزینه مراقبت سالمندان" to "As populations age, who should pay for long-term care: individuals, families or governments? Discuss the views and give your opinion.",
        "یادگیری زبان دوم" to "All children should begin learning a foreign language in primary school. Do the advantages outweigh the disadvantages?",
        "کارآموزی دانشگاهی" to "University courses should include compulsory work placements. To what extent do you agree or disagree?",
        "حفاظت از حیات وحش" to "Some people think too much money is spent protecting endangered species. Discuss both views and give your opinion.",
        "مالیات نوشیدنی شیرین" to "Governments should impose higher taxes on sugary food and drinks. Is this an effective way to improve public health?",
        "تراکم شهری" to "Building taller, denser cities is better than allowing cities to spread outward. Discuss both views and give your opinion.",
        "ربات‌ها در خانه" to "Domestic robots are likely to become common in the future. Is this a positive or negative development?",
        "حفظ زبان‌های محلی" to "Governments should spend money preserving minority languages. To what extent do you agree or disagree?",
        "مدرک دانشگاهی یا تجربه" to "Employers should value practical experience more than university qualifications. Discuss both views and give your opinion.",
        "استفاده از دوربین شهری" to "The increasing use of surveillance cameras in public places improves safety but reduces privacy. Do the advantages outweigh the disadvantages?",
        "برنامه چهارروزه کاری" to "Companies should introduce a four-day working week without reducing salaries. To what extent do you agree or disagree?",
        "مسابقات علمی مدارس" to "Competition between students improves academic performance. Is this a positive or negative approach?",
        "محصولات یک‌بارمصرف" to "Single-use products should be banned even if alternatives are more expensive. To what extent do you agree or disagree?",
        "موزه‌های رایگان" to "All museums and art galleries should provide free admission. Discuss both views and give your opinion.",
        "مالکیت حیوانات خانگی" to "More people are keeping pets in densely populated cities. What benefits and problems can this create?"
    )

    // Generated line-graph, bar-chart and table prompts, followed by fixed map and process prompts.
    private val additionalTask1Prompts: List<Pair<String, String>> = listOf(
        "سفرهای دوچرخه اشتراکی" to "monthly bicycle-share journeys",
        "تولید برق خورشیدی پشت‌بام" to "electricity generated by rooftop solar panels",
        "عضویت کتاب صوتی" to "subscriptions to audiobook services",
        "زمان انتظار بیمارستان" to "average hospital waiting times",
        "ناوگان اتوبوس برقی" to "the number of electric buses in service",
        "پوشش جنگلی منطقه" to "the area of protected forest",
        "تماشاگران سینما" to "annual cinema attendance",
        "کارکنان دورکار" to "the proportion of employees working remotely",
        "صادرات محصولات دریایی" to "earnings from seafood exports",
        "بارندگی سه شهر" to "annual rainfall in three cities"
    ).mapIndexed { index, (title, measure) ->
        val northfieldStep = index * 3
        // Each city's step grows by a different multiple of the index (3, 4 and 5), and that step
        // is added to all three of the city's figures, so every generated graph keeps the same
        // shape and only shifts upwards. Index 0 gives Northfield 18, 32, 49 and Eastport 27, 36,
        // 49. Index 9 gives Northfield 45, 59, 76 and Eastport 63, 72, 85.
        val eastportStep = index * 4
        // Glenhaven's fixed parts, 36, 32 and 48, make it dip in the middle year for every index.
        // At index 9, with a step of 45, it reads 81, 77, 93.
        val glenhavenStep = index * 5
        // The years also move with the index (index + 2001, + 2011 and + 2021), so the ten line
        // graphs start in 2001 through 2010; index 9 covers 2010, 2020 and 2030.
        title to "The line graph compares $measure in Northfield, Eastport and Glenhaven in ${index + 2001}, ${index + 2011} and ${index + 2021}. The figures for Northfield were ${northfieldStep + 18}, ${northfieldStep + 32} and ${northfieldStep + 49}; Eastport recorded ${eastportStep + 27}, ${eastportStep + 36} and ${eastportStep + 49}; and Glenhaven recorded ${glenhavenStep + 36}, ${glenhavenStep + 32} and ${glenhavenStep + 48}. Summarise the information by selecting and reporting the main features, and make comparisons where relevant."
    } + listOf(
        "فضاهای کار اشتراکی" to "the number of co-working spaces",
        "مصرف میوه تازه" to "weekly consumption of fresh fruit",
        "کتاب‌های امانت‌گرفته‌شده" to "books borrowed from public libraries",
        "ظرفیت تصفیه فاضلاب" to "daily wastewater-treatment capacity",
        "ثبت‌نام دوره‌های فنی" to "enrolment in vocational courses",
        "تحویل بسته‌های پستی" to "parcels delivered per household",
        "استفاده از مسیرهای پیاده" to "people using riverside walking routes",
        "هزینه نگهداری ساختمان" to "annual building-maintenance expenditure",
        "بازیافت لباس" to "clothing collected for reuse",
        "بازدید مراکز علمی" to "visits to science centres"
    ).mapIndexed { index, (title, measure) ->
        val step = index * 5
        // One step of index × 5 is added to all eight bar-chart figures, so each region rises by
        // the same amount for every measure: West +19, Central +14, Coast +14, Highlands +13.
        // Index 0 gives 24, 35, 18, 28 for 2012 and 43, 49, 32, 41 for 2026. Index 9, with a step
        // of 45, gives 69, 80, 63, 73 and 88, 94, 77, 86.
        title to "The bar chart compares $measure in four regions—West, Central, Coast and Highlands—in 2012 and 2026. Their 2012 figures were ${step + 24}, ${step + 35}, ${step + 18} and ${step + 28}, while the corresponding 2026 figures were ${step + 43}, ${step + 49}, ${step + 32} and ${step + 41}. Summarise the main features and make relevant comparisons."
    } + listOf(
        "بودجه خدمات اضطراری" to "emergency-service spending per resident",
        "مساحت خانه‌های نوساز" to "average floor area of newly built homes",
        "تعداد پرستاران" to "nurses per 10,000 residents",
        "مصرف آب مدارس" to "daily water use in schools",
        "زمان سفر قطار" to "average rail journey time",
        "درآمد بازارهای محلی" to "annual revenue of local markets",
        "ظرفیت انبار سرد" to "cold-storage capacity for farm produce",
        "تولید پسماند اداری" to "office waste generated per employee",
        "سرعت اینترنت روستایی" to "average rural internet speed",
        "کلاس‌های عمومی ورزش" to "places available in community fitness classes"
    ).mapIndexed { index, (title, measure) ->
        val step = index * 7
        // The table adds a step of index × 7 to every figure, which gives fixed rises of 22, 23,
        // 14 and 14 for Alder, Brenton, Caster and Dunley. Index 0 yields 32, 40, 27, 45 rising to
        // 54, 63, 41, 59. Index 9, with a step of 63, yields 95, 103, 90, 108 rising to 117, 126,
        // 104, 122.
        title to "The table gives information about $measure in Alder, Brenton, Caster and Dunley in 2010, 2018 and 2026. The respective figures in 2010 were ${step + 32}, ${step + 40}, ${step + 27} and ${step + 45}; by 2026 they had changed to ${step + 54}, ${step + 63}, ${step + 41} and ${step + 59}. Summarise the information by selecting and reporting the main features, and make comparisons where relevant."
    } + listOf(
        "بازطراحی ایستگاه آتش‌نشانی" to "The maps compare a town fire station in 2005 and 2026. A second vehicle bay replaced the rear yard, the training room was enlarged, staff parking moved to the east, and a public safety classroom was added beside the entrance. Summarise the main changes.",
        "توسعه باغ گیاه‌شناسی" to "The plans show a botanical garden before and after redevelopment. Two glasshouses were linked by a covered walkway, the service road became a cycle path, a wetland garden replaced an unused lawn, and a visitor café was built near the south gate. Summarise the main changes.",
        "تغییرات محوطه مدرسه" to "The maps show a secondary-school site in 2010 and today. The old gym was replaced by a sports hall, a science block occupied part of the playing field, buses received a separate entrance, and the central car park became a pedestrian courtyard. Summarise the changes.",
        "بازسازی بازار ماهی" to "The maps compare a harbour fish market in 1998 and 2026. Wholesale sheds were consolidated in the west, a refrigerated auction hall was constructed, the public promenade was extended, and delivery traffic was moved to a new northern access road. Summarise the main changes.",
        "طرح جدید باغ‌وحش" to "The plans show a small zoo before and after a major upgrade. Traditional cages were replaced by open habitats, a veterinary centre was added, the café moved beside a new lake, and visitors now follow a one-way walking route. Summarise the changes.",
        "توسعه مجتمع ورزشی" to "The maps compare a community sports complex in 2008 and 2026. Outdoor tennis courts were covered, the reception area was expanded, a rehabilitation pool replaced storage buildings, and a bus stop was added on the eastern boundary. Summarise the main changes.",
        "تغییرات مزرعه آموزشی" to "The plans show an educational farm ten years ago and today. A machinery shed became classrooms, orchards replaced two grazing fields, a visitor trail was created around the pond, and a farm shop was built beside the main gate. Summarise the changes.",
        "بازسازی مرکز بازیافت" to "The maps show a municipal recycling centre before and after modernisation. Separate unloading lanes were introduced, a sorting hall replaced open storage, solar panels covered the parking area, and a public reuse shop opened near the exit. Summarise the main changes.",
        "توسعه محوطه قلعه" to "The plans compare the grounds of a historic castle in 2000 and 2026. The moat bridge was restored, the former stable became an exhibition space, an accessible path was added, and visitor parking was moved outside the protected walls. Summarise the changes.",
        "طرح جدید پایانه اتوبوس" to "The maps show a regional bus terminal now and after a proposed redevelopment. Platforms will be reorganised around a central concourse, ticket offices will move upstairs, a covered taxi rank will replace surface parking, and shops will be added along the western side. Summarise the proposed changes."
    ) + listOf(
        "تولید چوب فشرده" to "The diagram illustrates how waste timber is converted into compressed boards through inspection, shredding, drying, resin mixing, hot pressing, trimming and packaging. Summarise the process by selecting and reporting the main stages.",
        "بازیافت باتری خودرو" to "The diagram shows how used vehicle batteries are collected, dismantled, separated into plastic, lead and acid, treated in specialised facilities, and manufactured into new batteries. Summarise the main stages.",
        "تولید روغن زیتون" to "The process diagram illustrates commercial olive-oil production, from harvesting and washing the fruit to crushing, malaxing, centrifuging, quality testing and bottling. Summarise the process.",
        "پرورش قارچ خوراکی" to "The diagram shows how edible mushrooms are produced indoors through compost preparation, pasteurisation, spawning, controlled growth, harvesting, cooling and packing. Summarise the main stages.",
        "ساخت عایق پشمی" to "The process diagram illustrates how sheep's wool is transformed into building insulation through cleaning, carding, fibre treatment, mat formation, cutting and wrapping. Summarise the process.",
        "تصفیه روغن خوراکی مصرف‌شده" to "The diagram shows how used cooking oil is collected from restaurants, filtered, dewatered, chemically treated, tested and converted into industrial fuel. Summarise the main stages.",
        "تولید آجر شیشه‌ای" to "The process diagram illustrates the manufacture of glass bricks from recycled glass, including colour sorting, crushing, melting, moulding, slow cooling, inspection and distribution. Summarise the process.",
        "کشت عمودی سبزیجات" to "The diagram shows a vertical-farming cycle in which seeds are germinated, seedlings are transferred to stacked trays, nutrient solution is circulated, light and temperature are controlled, and crops are harvested and packed. Summarise the main stages.",
        "بازیابی آب باران" to "The diagram illustrates a household rainwater-recovery system, from roof collection and leaf screening to underground storage, filtration, ultraviolet treatment and reuse in toilets and gardens. Summarise the process.",
        "تولید کاغذ سنگی" to "The diagram shows how stone paper is manufactured by crushing limestone, combining the powder with non-toxic resin, forming sheets through rollers, cooling, surface treatment and cutting. Summarise the main stages."
    )

    /**
     * Additional Task 2 questions in five blocks of ten, one block per essay type, in this order:
     * agree or disagree, advantages and disadvantages, discuss both views, positive or negative
     * development, problems and measures. They fill the even-numbered Task 2 ids.
     */
    private val additionalTask2Prompts = listOf(
        "درآمد پایه همگانی" to "Governments should provide every adult with a basic income, whether or not that person is employed. To what extent do you agree or disagree?",
        "کتاب چاپی در مدارس" to "Schools should continue using printed textbooks even when digital materials are cheaper and easier to update. To what extent do you agree or disagree?",
        "خدمات درمانی از راه دور" to "Remote medical consultations should become the normal first step for patients with non-emergency conditions. To what extent do you agree or disagree?",
        "سقف اجاره مسکن" to "Governments should impose strict limits on the rent that landlords can charge in expensive cities. To what extent do you agree or disagree?",
        "آموزش سواد مالی" to "Personal finance should be a compulsory school subject from the beginning of secondary education. To what extent do you agree or disagree?",
        "آزمایش روی حیوانات" to "Medical research using animals should be prohibited whenever a computer-based alternative exists. To what extent do you agree or disagree?",
        "رأی‌گیری اجباری" to "Voting in national elections should be compulsory for all eligible citizens. To what extent do you agree or disagree?",
        "مالیات سفر هوایی" to "Frequent air travellers should pay a progressively higher environmental tax for each additional flight. To what extent do you agree or disagree?",
        "ساعات کار فروشگاه‌ها" to "Large shops should be required to close one day each week to protect workers and local communities. To what extent do you agree or disagree?",
        "مالکیت داده‌های دیجیتال" to "Individuals, rather than technology companies, should legally own all data generated by their online activity. To what extent do you agree or disagree?",
        "کلاس‌های دانشگاهی ترکیبی" to "Universities are replacing some face-to-face lectures with a permanent mixture of online and classroom teaching. Do the advantages of this development outweigh the disadvantages?",
        "خودروهای خودران" to "Self-driving vehicles are gradually being introduced for private and public transport. Do the advantages of this development outweigh the disadvantages?",
        "کشاورزی شهری" to "More cities are encouraging food production on rooftops and unused urban land. Do the advantages of this development outweigh the disadvantages?",
        "هویت دیجیتال ملی" to "Governments are introducing a single digital identity for access to public and private services. Do the advantages of this development outweigh the disadvantages?",
        "پرداخت بدون پول نقد" to "Some countries are moving towards shops and services that accept only electronic payments. Do the advantages of this development outweigh the disadvantages?",
        "آزمایش ژنتیکی شخصی" to "Affordable genetic testing is allowing individuals to learn about future health risks. Do the advantages of this development outweigh the disadvantages?",
        "هفته تحصیلی کوتاه" to "A growing number of schools are moving to a four-day teaching week with longer daily lessons. Do the advantages of this development outweigh the disadvantages?",
        "تولید محلی دارو" to "Countries are investing in domestic production of essential medicines rather than relying on imports. Do the advantages of this development outweigh the disadvantages?",
        "فضاهای کار مشترک" to "Traditional offices are increasingly being replaced by flexible co-working spaces used by several companies. Do the advantages of this development outweigh the disadvantages?",
        "ترجمه خودکار" to "Real-time automatic translation is making direct communication possible between people who do not share a language. Do the advantages of this development outweigh the disadvantages?",
        "تخصص زودهنگام دانش‌آموزان" to "Some people think teenagers should specialise in a small number of subjects, while others favour a broad curriculum until the end of school. Discuss both views and give your own opinion.",
        "بازسازی یا ساخت مسکن" to "Some people believe cities should renovate old housing, while others argue that demolition and replacement are more practical. Discuss both views and give your own opinion.",
        "پاداش عملکرد کارمندان" to "Some employers reward individual performance, while others believe bonuses should be based on the results of the whole team. Discuss both views and give your own opinion.",
        "مدیریت پارک‌های ملی" to "Some people want strict limits on visitors to national parks, while others think public access should remain unrestricted. Discuss both views and give your own opinion.",
        "آموزش کدنویسی" to "Some people believe all children should learn computer programming, while others think school time should focus on broader digital skills. Discuss both views and give your own opinion.",
        "تأمین بودجه رسانه عمومی" to "Some people support publicly funded television and radio, while others say all media should compete commercially. Discuss both views and give your own opinion.",
        "پذیرش دانشگاه" to "Some people favour university admission based mainly on examinations, while others prefer a wider assessment of applicants. Discuss both views and give your own opinion.",
        "کار از راه دور کارکنان دولت" to "Some people think public-sector employees should work remotely whenever possible, while others believe they should remain in public offices. Discuss both views and give your own opinion.",
        "تقسیم مسئولیت مراقبت کودک" to "Some people think childcare is primarily a family responsibility, while others believe employers and governments should provide more support. Discuss both views and give your own opinion.",
        "مرمت آثار هنری" to "Some people want damaged works of art restored to their original appearance, while others prefer visible evidence of their age and history. Discuss both views and give your own opinion.",
        "فروشگاه‌های بدون صندوق" to "Supermarkets are increasingly using fully automated stores with no checkout staff. Is this a positive or negative development?",
        "کنسرت‌های مجازی" to "Musicians are holding more performances entirely in virtual environments. Is this a positive or negative development?",
        "خانه‌های کوچک" to "Compact homes with shared facilities are becoming more common in high-cost cities. Is this a positive or negative development?",
        "تورهای فضایی تجاری" to "Private companies are beginning to sell short recreational journeys into space. Is this a positive or negative development?",
        "مربی هوش مصنوعی" to "Students are increasingly using artificial-intelligence tutors for personalised study support. Is this a positive or negative development?",
        "بیمارستان‌های بدون کاغذ" to "Hospitals are replacing nearly all paper records and forms with digital systems. Is this a positive or negative development?",
        "اشتراک ابزار خانگی" to "Neighbourhood services that allow residents to borrow tools instead of buying them are expanding. Is this a positive or negative development?",
        "تحویل با پهپاد" to "Companies are starting to deliver ordinary consumer products by drone. Is this a positive or negative development?",
        "گورستان‌های طبیعی" to "Natural burial grounds are replacing traditional cemeteries in some regions. Is this a positive or negative development?",
        "مزارع رباتیک" to "Farms are increasingly relying on autonomous machines for planting, monitoring and harvesting crops. Is this a positive or negative development?",
        "کمبود خواب نوجوانان" to "Teenagers in many countries are sleeping fewer hours than health specialists recommend. What problems can this cause, and what measures could address them?",
        "فرسایش ساحلی" to "Coastal communities are losing homes, roads and public land because of accelerating erosion. What problems can this cause, and what measures could address them?",
        "شلوغی مراکز درمانی" to "Non-emergency hospital departments are becoming increasingly crowded. What problems can this cause, and what measures could address them?",
        "وابستگی به مسیریاب" to "Many drivers can no longer navigate unfamiliar places without digital maps. What problems can this cause, and what measures could address them?",
        "دورریز تجهیزات الکترونیکی" to "Households are replacing electronic devices more frequently and creating growing amounts of waste. What problems can this cause, and what measures could address them?",
        "انزوای کارکنان دورکار" to "People who work permanently from home often report weaker social connections with colleagues. What problems can this cause, and what measures could address them?",
        "کاهش مهارت تعمیر" to "Fewer people know how to repair everyday household products. What problems can this cause, and what measures could address them?",
        "ازدحام گردشگری فصلی" to "Popular destinations receive extremely high visitor numbers during a short part of the year. What problems can this cause, and what measures could address them?",
        "کمبود معلم روستایی" to "Rural schools struggle to recruit and retain qualified teachers. What problems can this cause, and what measures could address them?",
        "وابستگی شهرها به غذا" to "Large cities depend heavily on long and fragile supply chains for basic food. What problems can this cause, and what measures could address them?"
    )

    /**
     * Builds every Task 1 and Task 2 variant by copying one template per type and overriding id,
     * type, title, prompt, word minimum, target time and collocations. Any other field of the
     * template is carried unchanged into every copy. writingTasks keeps the first task of each
     * type, so only the first entry of each combined prompt list reaches it.
     */
    private fun buildWritingTasks(): List<WritingTask> {
        // Templates are found by a substring of their taskType. first throws
        // NoSuchElementException if IeltsPracticeData.writing has no matching entry, and the first
        // read of writingTasks then fails.
        val task1Template = IeltsPracticeData.writing.first { "Task 1" in it.taskType }
        val task2Template = IeltsPracticeData.writing.first { "Task 2" in it.taskType }

        // Base and additional prompts alternate pairwise: base 1, additional 1, base 2, additional 2, ...
        val combinedTask1Prompts = task1Prompts.zip(additionalTask1Prompts).flatMap { (base, extra) -> listOf(base, extra) }
        // zip stops at the end of the shorter list, so an entry added to only one table is dropped
        // without any error. Both tables hold fifty prompts for each task type, giving 100
        // combined prompts per type. For Task 1, the additional half arrives in blocks of ten:
        // line graphs, bar charts, tables, maps, then processes.
        val combinedTask2Prompts = task2Prompts.zip(additionalTask2Prompts).flatMap { (base, extra) -> listOf(base, extra) }

        // Ids are numbered from 1 in combined order, so odd numbers come from the base table and
        // even numbers from the additional one. extended_writing_task1_1 is the first base prompt,
        // extended_writing_task1_2 the first generated line graph, and extended_writing_task1_100
        // the last process prompt. The same id string goes to WritingCollocationV4.forRaw along
        // with the type, title and prompt. Task 1 sets 150 words and 20 minutes; Task 2 below sets
        // 250 words and 40 minutes.
        return combinedTask1Prompts.mapIndexed { index, (title, prompt) ->
            task1Template.copy(
                id = "extended_writing_task1_${index + 1}",
                taskType = "Academic Writing Task 1",
                title = title,
                prompt = prompt,
                minimumWords = 150,
                targetMinutes = 20,
                collocations = WritingCollocationV4.forRaw("extended_writing_task1_${index + 1}", "Academic Writing Task 1", title, prompt)
            )
        } + combinedTask2Prompts.mapIndexed { index, (title, prompt) ->
            task2Template.copy(
                id = "extended_writing_task2_${index + 1}",
                taskType = "Academic Writing Task 2",
                title = title,
                prompt = prompt,
                minimumWords = 250,
                targetMinutes = 40,
                collocations = WritingCollocationV4.forRaw("extended_writing_task2_${index + 1}", "Academic Writing Task 2", title, prompt)
            )
        }
    }

    /**
     * Fills ten fixed phrase frames with the topic text, always in the same order; "books" yields
     * "play an important role in books" first and "have long-term benefits for books" last.
     */
    private fun generateCollocations(topic: String): List<String> = listOf(
        "play an important role in $topic", "have a significant impact on $topic", "develop a strong interest in $topic", "gain valuable experience with $topic",
        "make a positive contribution to $topic", "face challenges related to $topic", "take practical steps towards $topic", "improve my understanding of $topic",
        "be closely connected with $topic", "have long-term benefits for $topic"
    )

    /**
     * Produces one mock per entry in speakingTopics, in list order, so mock n + 1 uses entry n as
     * its main topic. Part 1 mixes the three topics, with two questions each on the main topic,
     * part2Topic and part3Topic. The cue card, the follow-up question and every Part 3 question
     * use only the main topic.
     */
    private fun buildSpeakingMocks(): List<SpeakingMock> = speakingTopics.mapIndexed { index, topic ->
        val part2Topic = speakingTopics[(index + 37) % speakingTopics.size]
        // The offsets 37 and 71 are taken modulo the list size, so they wrap past the end and
        // every index gets two partners. Index 0 pairs "public transport" with "rural life" (37)
        // and "decision making" (71). Index 99 pairs "important choices" with "city life" (36) and
        // "memory" (70). speakingLanguageTopics repeats these offsets, so both places must change
        // together.
        val part3Topic = speakingTopics[(index + 71) % speakingTopics.size]
        // index % 10 cycles through ten cue-card frames, so across the 100 topics each frame is
        // used ten times. Index 0 yields "Describe a person who changed the way you think about
        // public transport". The frames have no closing full stop, and the cue card adds one.
        val part2Prompt = when (index % 10) {
            0 -> "Describe a person who changed the way you think about $topic"
            1 -> "Describe a place where you had an interesting experience involving $topic"
            2 -> "Describe an occasion when you learned something useful about $topic"
            3 -> "Describe an object or tool connected with $topic that you have used"
            4 -> "Describe a decision you made because of your interest in $topic"
            5 -> "Describe a conversation about $topic that you still remember"
            6 -> "Describe an activity involving $topic that you would like to try again"
            7 -> "Describe a problem related to $topic that you successfully solved"
            8 -> "Describe a piece of advice about $topic that helped you"
            else -> "Describe a change involving $topic that you noticed in your local area"
        }
        // The mock's part2Title field receives the cue-card heading (part2Prompt), while the local
        // part2Topic topic string feeds Part 1 questions 3 and 4 and both collocation calls.
        // trimIndent drops the blank first and last lines of the cue card and strips the shared
        // 16-space indent, so the bullet lines end up flush left.
        SpeakingMock(
            id = "speaking_mock_v52_${index + 1}",
            title = "Speaking Mock — آزمون ${index + 1}",
            part1Questions = listOf(
                "What part does $topic play in your life at the moment?",
                "When did you first become interested in $topic?",
                "How often do you encounter $part2Topic during a normal week?",
                "What do people in your hometown usually think about $part2Topic?",
                "Do you prefer experiencing $part3Topic alone or with other people?",
                "Would you like $part3Topic to become a bigger part of your life in the future?"
            ),
            part2Title = part2Prompt,
            part2CueCard = "\n                $part2Prompt.\n\n                You should say:\n                • when and where this happened\n                • who else was involved\n                • what exactly happened\n\n                and explain how this experience affected your view of $topic.\n            ".trimIndent(),
            part2FollowUp = "Would an experience involving $topic be equally valuable for everyone?",
            part3Questions = listOf(
                "Why has public interest in $topic changed in recent years?",
                "In what ways can $topic influence communities rather than only individuals?",
                "How do attitudes towards $topic differ between younger and older generations?",
                "Should schools, businesses or governments take more responsibility for $topic?",
                "What changes involving $topic are most likely during the next twenty years?"
            ),
            collocations = SpeakingCollocationV5.summary(topic, part2Topic, part3Topic, part2Prompt),
            questionCollocations = SpeakingCollocationV5.forExam(topic, part2Topic, part3Topic, part2Prompt)
        )
    }

    /**
     * 100 topics, five per row. List position fixes each mock's number and, through the offsets 37
     * and 71, its partner topics, so inserting or removing an entry renumbers and re-pairs the
     * later mocks. Entries are dropped verbatim into sentences such as "When did you first become
     * interested in books?", which is why they are written in lower case.
     */
    private val speakingTopics = listOf(
        "public transport", "books", "music", "technology", "healthy food",
        "exercise", "local parks", "photography", "education", "teamwork",
        "travel", "weather", "shopping", "art", "festivals",
        "friendship", "neighbourhoods", "work", "daily routines", "learning languages",
        "sports", "films", "social media", "the environment", "animals",
        "historic buildings", "museums", "volunteering", "cooking", "childhood games",
        "public libraries", "online learning", "fashion", "advertising", "leadership",
        "science", "city life", "rural life", "noise", "time management",
        "news", "family traditions", "gifts", "handmade objects", "water",
        "energy", "communication", "creativity", "customer service", "future careers",
        "public speaking", "gardening", "collecting things", "maps", "weekends",
        "tea and coffee", "names", "concentration", "bicycles", "crowded places",
        "teachers", "small businesses", "mobile applications", "public art", "wildlife",
        "recycling", "architecture", "storytelling", "celebrations", "household technology",
        "memory", "decision making", "risk", "patience", "success",
        "competition", "cooperation", "rules", "punctuality", "personal goals",
        "seaside places", "mountains", "public squares", "markets", "restaurants",
        "hotels", "air travel", "road safety", "digital privacy", "remote work",
        "handwriting", "sleep habits", "personal finance", "community events", "household chores",
        "school uniforms", "advertisements", "local history", "helpful advice", "important choices"
    )

    /**
     * Clamps an out-of-range index to the nearest end rather than throwing: -5 gives "public
     * transport" and 500 gives "important choices". The clamp works only while speakingTopics is
     * non-empty, because coerceIn throws IllegalArgumentException for an empty range.
     */
    fun speakingTopic(index: Int): String = speakingTopics[index.coerceIn(speakingTopics.indices)]

    /**
     * Returns the three topics that buildSpeakingMocks uses for the mock built from this index:
     * the main topic, then its +37 and +71 partners. Index 0 gives "public transport", "rural
     * life" and "decision making".
     */
    fun speakingLanguageTopics(index: Int): List<String> {
        // Clamping happens before the offsets are added, so an index of 150 is treated as 99 and
        // yields "important choices", "city life" and "memory".
        val safeIndex = index.coerceIn(speakingTopics.indices)
        return listOf(
            speakingTopics[safeIndex],
            speakingTopics[(safeIndex + 37) % speakingTopics.size],
            speakingTopics[(safeIndex + 71) % speakingTopics.size]
        )
    }

    private val firstNames = listOf("Maya", "Sophie", "Amelia", "Olivia", "Grace", "Ella", "Chloe", "Lily", "Hannah", "Zoe")
    private val surnames = listOf("Doran", "Bennett", "Wilson", "Morgan", "Carter")
    private val venues = listOf("Westbridge", "Greenford", "Riverton", "Ashfield", "Lakeside", "Northgate", "Fairview", "Oakridge", "Hillcrest", "Brookdale")
    private val studentNames = listOf("Nora", "Ethan", "Leah", "Adam", "Mina", "Oliver", "Sara", "Daniel", "Lucy", "Noah")
    private val professors = listOf("Professor Malik", "Professor Evans", "Professor Chen", "Professor Morgan", "Professor Patel")
    private val tutors = listOf("Daniel Reeves", "Lena Cho", "Hannah Cole", "Oliver Grant", "Sophie Reed", "Adam Stone", "Mina Wells", "Noah Price", "Lucy King", "Ethan Shaw")

    /**
     * Takes the standard reading form for the index and rewrites every question prompt so it names
     * the title of the passage that holds it. Because the rewrite runs inside the map over each
     * passage, a question always gets its own passage's title.
     */
    private fun readingForm(index: Int): FullReadingMock {
        // StandardExamFactory.reading receives the index and FullMockData.readingMock, and the
        // context rewriting below is applied to whatever it returns.
        val base = StandardExamFactory.reading(index, FullMockData.readingMock)
        val contextualPassages = base.passages.map { passage ->
            passage.copy(
                questions = passage.questions.map { question ->
                    question.copy(prompt = readingQuestionInContext(question.prompt, passage.title))
                }
            )
        }
        // copy swaps in the rewritten passages and keeps every other field of the base form.
        return base.copy(passages = contextualPassages)
    }

    /**
     * Takes the standard listening form and adds context to each part: every question prompt names
     * the part's title. In parts 1 and 4, the labels of completion rows that carry a question
     * number also name the lecture topic. Parts 2 and 3 get new prompts but keep their row labels.
     */
    private fun listeningForm(index: Int): FullListeningMock {
        // StandardExamFactory.listening receives the index and FullMockData.listeningMock; every
        // change below is layered on the parts it returns.
        val base = StandardExamFactory.listening(index, FullMockData.listeningMock)
        val contextualParts = base.parts.map { part ->
            val cleanTitle = part.title.removePrefix("Lecture: ").trim()
            // Parts 1 and 4 use only the trimmed text after the last "—". A title "Lecture:
            // Coastal survey — Dune plants" loses its prefix above to become "Coastal survey —
            // Dune plants", then becomes "Dune plants" here. A title without "—" is kept whole,
            // because substringAfterLast returns the full string when the delimiter is missing.
            val lectureTopic = if (part.number == 1 || part.number == 4) cleanTitle.substringAfterLast("—").trim() else cleanTitle
            // Question prompts use cleanTitle, which is the full title minus the "Lecture: "
            // prefix, not the shortened lecture topic.
            val updatedQuestions = part.questions.map { question ->
                question.copy(prompt = listeningQuestionInContext(question.prompt, cleanTitle, part.number))
            }
            // A part with no completion paper keeps null. Otherwise every section and row is
            // copied in place, so the structure and row order of the paper stay the same.
            val updatedCompletion = part.completionPaper?.let { paper ->
                paper.copy(
                    sections = paper.sections.map { section ->
                        section.copy(
                            rows = section.rows.map { row ->
                                if (row.questionNumber == null) row else {
                                    // Rows whose questionNumber is null are returned unchanged
                                    // just above, so only rows tied to a question reach this
                                    // relabelling.
                                    val updatedLabel = when (part.number) {
                                        // Part 1 puts the topic in front of the label: "Date of
                                        // visit" becomes "Dune plants — Date of visit".
                                        1 -> "$lectureTopic — ${row.label}"
                                        // Part 4 makes the label the end of a sentence by
                                        // lowercasing its first character, so "Main finding"
                                        // becomes "In the Dune plants study, main finding".
                                        4 -> "In the $lectureTopic study, ${row.label.replaceFirstChar { it.lowercase() }}"
                                        else -> row.label
                                    }
                                    row.copy(label = updatedLabel)
                                }
                            }
                        )
                    }
                )
            }
            // The questions and the completion paper are replaced together; other fields of the
            // part, such as its number and title, come from the base part.
            part.copy(questions = updatedQuestions, completionPaper = updatedCompletion)
        }
        return base.copy(parts = contextualParts)
    }

    /**
     * Chooses how to attach the passage title from the shape of the prompt. Prompts starting with
     * "Paragraph " or with a lower-case letter follow a dash, as in "Urban Forests — Paragraph B
     * describes …". All others get a prefix, as in "In ‘Urban Forests’: Which …". An empty prompt
     * has no first character, so firstOrNull gives null, the check fails and the prompt takes the
     * prefix form.
     */
    private fun readingQuestionInContext(prompt: String, passageTitle: String): String = when {
        prompt.startsWith("Paragraph ") -> "$passageTitle — $prompt"
        prompt.firstOrNull()?.isLowerCase() == true -> "$passageTitle — $prompt"
        else -> "In ‘$passageTitle’: $prompt"
    }

    /**
     * Picks a lead-in by part number: a dash for part 1, "During" for part 2, "In the discussion"
     * for part 3, and "According to" for any other number, including 4. For part 3 titled
     * "Choosing a project", a prompt becomes "In the discussion ‘Choosing a project’: What do the
     * students …".
     */
    private fun listeningQuestionInContext(prompt: String, partTitle: String, partNumber: Int): String = when (partNumber) {
        1 -> "$partTitle — $prompt"
        2 -> "During ‘$partTitle’: $prompt"
        3 -> "In the discussion ‘$partTitle’: $prompt"
        else -> "According to ‘$partTitle’: $prompt"
    }
}
