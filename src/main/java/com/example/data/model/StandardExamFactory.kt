/*
 * Builds numbered academic reading and listening practice tests from fixed word lists, so each
 * index always yields the same test and nothing is random. reading() and listening() split the
 * index into its tens and units digits and pick names, places and topics from the lists with
 * modular arithmetic. They pass these to per-passage or per-part builders that fill text templates
 * and attach 40 numbered questions. index % 3 chooses one of three question layouts in every
 * reading passage and in listening Part 2, while index % 10 chooses the Part 1 form and the Part 4
 * lecture. The base mock passed in supplies only the source records copied onto each generated
 * passage or part, and small helpers at the end give every question of one kind the same
 * instruction, options and explanation format.
 */
package com.example.data.model

/**
 * Holds no mutable state: every list below is read-only and each call builds new lists and
 * objects, so calls may come in any order and repeat freely.
 */
object StandardExamFactory {
    /**
     * Every word list here has exactly ten entries, and the digit arithmetic relies on that. Some
     * lookups index directly with index % 10 or index / 10, while others apply % size, so
     * shortening a list below ten makes the direct lookups throw for some indexes.
     */
    private val places = listOf(
        "Alderwick", "Brackenford", "Cedar Bay", "Dunmere", "Elmstead",
        "Foxleigh", "Glenhaven", "Hartwell", "Ironbridge", "Juniper Coast"
    )
    /**
     * Indexed by the raw tens digit in reading(), which caps a reading index at 99: index 100
     * gives tens 10 and an out-of-range lookup.
     */
    private val sites = listOf(
        "canal", "glasshouse", "harbour", "market hall", "observatory",
        "rail depot", "salt marsh", "theatre", "waterworks", "windmill"
    )
    /**
     * Picked with (tens + units) % size, so index 47 gives (4 + 7) % 10 = 1, 'laminated bamboo'.
     * The material name also opens sentences in the questions, as in '$material was selected…', so
     * each entry must read well at the start of a sentence.
     */
    private val materials = listOf(
        "recycled brick", "laminated bamboo", "local limestone", "marine timber",
        "pressed earth", "reclaimed steel", "cork panels", "fired clay",
        "hemp concrete", "woven reed"
    )
    /**
     * Read through three different digit formulas: reading() uses one subject for both passage 2
     * and passage 3, while listening() computes separate subjects for Parts 3 and 4.
     */
    private val subjects = listOf(
        "urban pollinators", "coastal erosion", "sleep and memory", "food-waste behaviour",
        "bird migration", "public acoustics", "soil recovery", "museum learning",
        "river temperature", "workplace attention"
    )
    /**
     * Read only by listening Part 1, and only by the library form (index % 10 == 6), where the
     * course becomes the answer to the 'Main subject of interest' field.
     */
    private val courses = listOf(
        "field photography", "community archaeology", "digital mapping", "woodland surveying",
        "food preservation", "marine sketching", "local-history research", "wildlife recording",
        "garden design", "practical astronomy"
    )
    /**
     * Chosen in listening() with (tens * 3 + units) % 10 and used as the setting name in all three
     * Part 2 variants.
     */
    private val venues = listOf(
        "Discovery Centre", "Riverside Museum", "Northgate Gardens", "Maritime Hall",
        "Civic Arts Campus", "Hilltop Reserve", "Old Mill Centre", "Lakeside Pavilion",
        "Heritage Farm", "Science Park"
    )
    /**
     * Drawn for the listening Part 1 caller, the Part 3 students and the reading researchers. The
     * Part 3 offsets of 2 and 7 and the researcher offsets of 0, 3 and 6 keep the first names
     * drawn for one index distinct within each group.
     */
    private val firstNames = listOf(
        "Amelia", "Bilal", "Clara", "Diego", "Elena", "Farah", "George", "Hana", "Isaac", "Julia"
    )
    /**
     * Indexed by the raw tens digit for the listening caller, so listening() also needs an index
     * below 100; the researcher formulas wrap with % 10 instead.
     */
    private val surnames = listOf(
        "Bennett", "Chandra", "Dawson", "Evans", "Foster", "Garcia", "Hughes", "Ibrahim", "Jensen", "Kaur"
    )
    /**
     * Picked with (tens + units * 2) % size; for index 47 that is (4 + 14) % 10 = 8, 'Dr Ito', who
     * then appears in both the restoration and design passages.
     */
    private val tutors = listOf(
        "Dr Lewis", "Professor Ahmed", "Dr Chen", "Professor Duarte", "Dr Evans",
        "Professor Farouk", "Dr Green", "Professor Hall", "Dr Ito", "Professor Jones"
    )

    /**
     * Builds reading test number index + 1 from three passages numbered 1–3, with questions 1–13,
     * 14–26 and 27–40. index must lie in 0–99 because places is read by the units digit and sites
     * by the tens digit without wrapping. base must hold at least three passages, since only their
     * source fields are read.
     */
    fun reading(index: Int, base: FullReadingMock): FullReadingMock {
        // For index 47, tens = 4 and units = 7, so place is places[7], 'Hartwell', and site is
        // sites[4], 'observatory'.
        val tens = index / 10
        val units = index % 10
        val place = places[units]
        val site = sites[tens]
        val material = materials[(tens + units) % materials.size]
        // (tens * 3 + units) % 10; index 47 gives (12 + 7) % 10 = 9, 'workplace attention', shared
        // by the design and research passages.
        val subject = subjects[(tens * 3 + units) % subjects.size]
        val tutor = tutors[(tens + units * 2) % tutors.size]
        // index % 23 is 0–22, so year ranges over 1998–2020; index 47 gives 47 % 23 = 1, year
        // 1999. The restoration text derives its survey length and reopening year from this value.
        val year = 1998 + index % 23
        // One pattern value steers all three passages at once, so a test uses the same layout
        // number in each passage. Index 47 gives pattern 2, the diagram layout, which also adds
        // the plan visual to passage 1.
        val pattern = index % 3
        val restorationSource = base.passages[0].source
        // The local function closes over the values derived above and chooses the builder by
        // position: 0 is restoration, 1 is design and anything else is research. Its base
        // parameter shadows the outer one but is always given the same object.
        fun passage(i: Int, base: FullReadingMock) = when(i){
            // visitors is index * 3 + 28, so index 47 reports 169 thousand first-year visits in
            // paragraph E.
            0-> restorationPassage(place, site, material, tutor, year, index * 3 + 28, pattern, restorationSource)
            // Passage 2 receives the raw index rather than the digits, because it computes its
            // screen count and energy figure from it.
            1-> designPassage(place, material, subject, tutor, index, pattern, base.passages[1].source)
            else-> researchPassage(place, subject, index, pattern, base.passages[2].source)
        }
        // The id and the title number the test from 1, so index 0 becomes
        // 'academic_reading_standard_1'.
        return FullReadingMock(
            "academic_reading_standard_${index + 1}",
            "Academic Reading — آزمون ${index + 1}",
            60,
            listOf(passage(0,base), passage(1,base), passage(2,base))
        )
    }

    /**
     * Builds passage 1: a seven-paragraph text lettered A–G about restoring a historic building,
     * with thirteen questions numbered 1–13 in one of three layouts. The pattern 2 matching
     * questions refer to these paragraph letters. Every one-word answer in patterns 0 and 1 is a
     * word from this template, so editing the text means checking each answer against it.
     */
    private fun restorationPassage(
        place: String,
        site: String,
        material: String,
        tutor: String,
        year: Int,
        visitors: Int,
        pattern: Int,
        source: PracticeSource
    ): ReadingPassage {
        // Each paragraph starts with its letter and two spaces and is separated from the next by a
        // blank line; trimIndent strips the shared leading indentation of the raw string. The
        // survey length 7 + year % 5 ranges over 7–11 months, for example 11 for 1999, and the
        // reopening year is year + 6.
        val transcript = """
            A  The old $site at $place was built beside the town's trading route in 1874. After commercial use ended, roofs leaked and several rooms were closed, although the main stone frame remained stable.

            B  A public campaign began in $year when residents argued that demolition would erase evidence of local working life. $tutor was appointed to coordinate an archaeological survey lasting ${7 + year % 5} months. The survey found hand-written delivery marks beneath later paint.

            C  Funding came from the council, a heritage trust and small donations collected at schools. The first application had failed because it contained no plan for long-term maintenance; the revised proposal included income from workshops and room hire.

            D  Engineers kept the original frame but replaced unsafe internal partitions. Wherever possible, they used $material, chosen because it could be repaired by local craftspeople. A modern lift was placed in a former storage shaft so that the principal façade was not altered.

            E  The building reopened in ${year + 6} with an exhibition gallery, two studios and a reading room. During its first year it received $visitors thousand visits. Contrary to an early proposal, the upper floor was not converted into a hotel.

            F  Monitoring found that the studios were busiest at weekends, while the reading room attracted most users on weekday mornings. Energy consumption was lower than predicted because thick external walls reduced the need for cooling in summer.

            G  The project did not solve every problem: the riverside entrance occasionally closes after heavy rain. Nevertheless, nearby shop occupancy has risen, and the restoration is now used in planning courses as an example of gradual, community-led renewal.
        """.trimIndent()

        // Pattern 0 keeps its questions inline: six one-word note completions on 1–6, then seven
        // TRUE/FALSE/NOT GIVEN statements on 7–13. Some statements embed place, site or material,
        // so they follow the generated text.
        val questions = when (pattern) {
            0 -> listOf(
                fill(1, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "The original stone ____ was still secure.", "frame"),
                fill(2, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "Residents opposed the proposed ____ of the building.", "demolition"),
                fill(3, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "The survey discovered delivery marks below layers of ____.", "paint"),
                fill(4, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "The successful funding proposal explained future ____.", "maintenance"),
                fill(5, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "A former storage ____ provided space for the lift.", "shaft"),
                fill(6, PracticeQuestionKind.NOTE_COMPLETION, "Choose ONE WORD ONLY from the passage.", "The thick walls reduced the need for summer ____.", "cooling"),
                tf(7, "The $place $site continued its original commercial function until the restoration began.", "False", "فعالیت تجاری پیش از مرمت پایان یافته بود."),
                tf(8, "The first request for project funding was accepted.", "False", "در متن آمده درخواست اول رد شد."),
                tf(9, "$material was selected partly because local workers could repair it.", "True", "این دلیل صریحا\u064b در پاراگراف D آمده است."),
                tf(10, "The lift changed the appearance of the main fa\u00e7ade.", "False", "محل آسانسور طوری انتخاب شد که نمای اصلی تغییر نکند."),
                tf(11, "The reopened building included accommodation for tourists.", "False", "طرح هتل اجرا نشد."),
                tf(12, "Most reading-room users visited at weekends.", "False", "بیشترین استفاده صبح روزهای کاری بود."),
                tf(13, "The restoration increased the number of buses serving $place.", "Not Given", "اطلاعاتی درباره تعداد اتوبوس\u200cها وجود ندارد.")
            )
            // Patterns 1 and 2 delegate to helpers that likewise number their questions 1–13.
            1 -> restorationHeadingsAndSentences(place, site, material, source)
            else -> restorationDiagramAndInformation(place, site, material, source)
        }
        // Only the diagram layout gets a plan; the other patterns pass null, so their passage
        // carries no visual.
        val visual = if (pattern == 2) restorationPlanVisual(place) else null
        // The passage number 1 is fixed here and matches the question numbers 1–13 produced above.
        return ReadingPassage(1, "Restoring the $place $site", transcript, questions, source, visual)
    }

    /**
     * Matches paragraphs A, B, C, D and G to headings, then asks eight sentence completions on
     * questions 6–13. Seven headings are offered for five paragraphs, which leaves v and vi as
     * distractors. Each answer is the full heading string taken from the same list, so the
     * accepted answer is always one of the options.
     */
    private fun restorationHeadingsAndSentences(place: String, site: String, material: String, source: PracticeSource): List<PracticeQuestion> {
        // The roman-numeral prefix is part of each string, so it appears in both the options and
        // the accepted answers.
        val headings = listOf("i. A building in decline", "ii. A community campaign for change", "iii. A funding plan with a weakness", "iv. Construction choices that preserved the exterior", "v. Evidence of use after reopening", "vi. A transport solution for the town", "vii. A project with remaining limitations")
        return listOf(
            heading(1, "Paragraph A", headings, headings[0]),
            heading(2, "Paragraph B", headings, headings[1]),
            heading(3, "Paragraph C", headings, headings[2]),
            heading(4, "Paragraph D", headings, headings[3]),
            heading(5, "Paragraph G", headings, headings[6]),
            fill(6, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The survey found delivery marks underneath later layers of ____.", "paint"),
            fill(7, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The revised funding plan included income from ____.", "workshops"),
            fill(8, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The lift was installed in a former storage ____.", "shaft"),
            fill(9, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "$material was selected because local craftspeople could ____ it.", "repair"),
            fill(10, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The reopened building contained an exhibition ____.", "gallery"),
            fill(11, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The studios were busiest at ____.", "weekends"),
            fill(12, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The reading room attracted most users on weekday ____.", "mornings"),
            fill(13, PracticeQuestionKind.SENTENCE_COMPLETION, "Complete the sentences below. Write NO MORE THAN TWO WORDS for each answer.", "The riverside entrance can close after heavy ____.", "rain")
        )
    }

    /**
     * Questions 1–6 label the plan with the letters A–F drawn in restorationPlanVisual. Questions
     * 7–13 match statements to paragraphs A–G, and a letter may repeat: G answers both 12 and 13.
     */
    private fun restorationDiagramAndInformation(place: String, site: String, material: String, source: PracticeSource): List<PracticeQuestion> {
        // There are six letters here, one for each of the six markers in restorationPlanVisual.
        // match() separately offers A–G for paragraphs.
        val letters = listOf("A", "B", "C", "D", "E", "F")
        // Questions 1–6 take the letters in order from A to F. What each letter points at on
        // screen depends only on where restorationPlanVisual draws that marker.
        return listOf(
            option(1, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Main public entrance", letters, "A"),
            option(2, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Former storage shaft used for the lift", letters, "B"),
            option(3, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Exhibition gallery", letters, "C"),
            option(4, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Reading room", letters, "D"),
            option(5, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Studios", letters, "E"),
            option(6, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the restoration plan. Choose the correct letter, A–F.", "Riverside entrance", letters, "F"),
            match(7, "a reference to evidence found during the archaeological survey", "B"),
            match(8, "a description of a change made because a funding request failed", "C"),
            match(9, "a reason for choosing the building material", "D"),
            match(10, "information about the building's first-year visitor numbers", "E"),
            match(11, "an observation about the use of individual rooms", "F"),
            match(12, "a limitation that still affects access to the building", "G"),
            match(13, "a statement about wider economic effects on the area", "G")
        )
    }

    /**
     * The first list places landmark captions and the second places the answer letters A–F. All
     * coordinates lie between 0 and 1. The letter markers must stay the same set as the letters
     * offered in restorationDiagramAndInformation.
     */
    private fun restorationPlanVisual(place: String): ListeningVisual = ListeningVisual(
        "$place restoration plan",
        "Questions 1–6: label the plan with A–F.",
        listOf(
            ListeningVisualPoint("MAIN ROAD", .50f, .90f),
            ListeningVisualPoint("RIVERSIDE", .13f, .26f),
            ListeningVisualPoint("ORIGINAL FRAME", .50f, .49f),
            ListeningVisualPoint("COURTYARD", .80f, .72f)
        ),
        listOf(
            ListeningVisualPoint("A", .18f, .77f),
            ListeningVisualPoint("B", .44f, .55f),
            ListeningVisualPoint("C", .73f, .35f),
            ListeningVisualPoint("D", .65f, .68f),
            ListeningVisualPoint("E", .83f, .57f),
            ListeningVisualPoint("F", .16f, .33f)
        ),
        "PUBLIC ENTRANCE"
    )

    /**
     * Builds passage 2 with questions 14–26: a seven-paragraph text lettered A–G on a building
     * designed around measured wind, shade and movement, using the same pattern value as passage
     * 1. Pattern 0 mixes paragraph matching, one-word summary gaps and three-option multiple
     * choice inline, while patterns 1 and 2 delegate to the table-and-endings and
     * flow-chart-and-features builders.
     */
    private fun designPassage(place: String, material: String, subject: String, tutor: String, index: Int, pattern: Int, source: PracticeSource): ReadingPassage {
        // Two numbers come from index: the screen count 420 + index * 7, for example 749 for index
        // 47, and the energy saving 18 + index % 17 percent, which stays between 18 and 34 (31 for
        // index 47).
        val transcript = """
            A  Public buildings are often designed for an average climate that rarely exists. At $place, a team led by $tutor instead recorded wind, shade and pedestrian movement before drawing a single room.

            B  The team treated the surrounding landscape as infrastructure. Rows of native shrubs slow winter wind, while a shallow pond stores storm water and supports research into $subject.

            C  The eastern wall contains ${420 + index * 7} adjustable screens made from $material. Their angle is changed each season: morning light enters in winter, but direct summer sun is blocked before it reaches the glass.

            D  A central corridor acts as a ventilation chimney. Warm air rises through roof vents and pulls cooler air from shaded courtyards. Tests indicate an energy saving of ${18 + index % 17} percent compared with a sealed building of equal size.

            E  Flexibility was also important. Lightweight shelves divide teaching areas, electrical sockets are placed in the floor, and ceiling rails allow displays to move without drilling new holes.

            F  Not every experiment succeeded. Visitors found the original wayfinding signs too subtle, and rainwater pipes were noisy during storms. Brighter symbols and acoustic sleeves were added after the first six months.

            G  The designers publish performance data rather than presenting the project as a perfect model. They argue that useful architecture is not a finished object but a system that can be measured and corrected.
        """.trimIndent()
        // In pattern 0, questions 14–17 ask for paragraph letters through match(), whose
        // instruction allows a letter to repeat, although here B, D, F and G are each used once.
        val questions = when (pattern) {
            // In this layout every multiple-choice answer is the first of its three options.
            0 -> listOf(
                match(14, "a description of a natural feature used to hold water", "B"),
                match(15, "figures comparing the building with a conventional design", "D"),
                match(16, "changes made because users experienced difficulties", "F"),
                match(17, "the view that a building should continue to evolve", "G"),
                fill(18, PracticeQuestionKind.SUMMARY_COMPLETION, "Choose ONE WORD ONLY from the passage.", "Native shrubs reduce the force of the winter ____.", "wind"),
                fill(19, PracticeQuestionKind.SUMMARY_COMPLETION, "Choose ONE WORD ONLY from the passage.", "Seasonal screens control the amount of morning ____.", "light"),
                fill(20, PracticeQuestionKind.SUMMARY_COMPLETION, "Choose ONE WORD ONLY from the passage.", "Roof vents help the central corridor function as a ventilation ____.", "chimney"),
                fill(21, PracticeQuestionKind.SUMMARY_COMPLETION, "Choose ONE WORD ONLY from the passage.", "Teaching spaces are separated by lightweight ____.", "shelves"),
                fill(22, PracticeQuestionKind.SUMMARY_COMPLETION, "Choose ONE WORD ONLY from the passage.", "The first rainwater pipes created too much ____.", "noise"),
                mc(23, "Why did the designers study pedestrian movement?", listOf("To position spaces around actual use", "To calculate ticket prices", "To remove all outdoor paths"), "To position spaces around actual use"),
                mc(24, "What is special about the eastern screens?", listOf("They are adjusted during the year", "They produce electricity", "They remain closed in winter"), "They are adjusted during the year"),
                mc(25, "What was the purpose of ceiling rails?", listOf("To move exhibitions easily", "To carry rainwater", "To strengthen the roof"), "To move exhibitions easily"),
                mc(26, "What general approach do the designers support?", listOf("Publishing evidence and improving the building", "Hiding unsuccessful trials", "Copying one design everywhere"), "Publishing evidence and improving the building")
            )
            1 -> designTableAndEndings(place, material, source)
            else -> designFlowAndFeatures(place, material, source)
        }
        // Only five arguments are passed here, so passage 2 gets no plan from this builder.
        return ReadingPassage(2, "Adaptive design at $place using $material", transcript, questions, source)
    }

    /**
     * Six one-word table gaps on questions 14–19 and seven sentence endings on 20–26. Each table
     * prompt carries a header row and one data row joined by a newline, with the columns split by
     * ' | '.
     */
    private fun designTableAndEndings(place: String, material: String, source: PracticeSource): List<PracticeQuestion> {
        // There are seven endings for seven stems, so each ending is used once and none is a
        // distractor. Each accepted answer repeats its ending word for word, so a change in
        // wording must be made in both places.
        val endings = listOf("A. reduce the force of winter wind.", "B. store storm water for later use.", "C. block direct summer sun from the glass.", "D. move displays without new drilling.", "E. allow continued measurement and correction.", "F. pull cooler air from shaded courtyards.", "G. support research into local conditions.")
        return listOf(
            fill(14, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Landscape feature | Main purpose\nNative shrubs | reduce winter ____", "wind"),
            fill(15, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Landscape feature | Main purpose\nShallow pond | store storm ____", "water"),
            fill(16, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Wall feature | Main purpose\nSeasonal screens | control morning ____", "light"),
            fill(17, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Ventilation feature | Main purpose\nRoof vents | create a ventilation ____", "chimney"),
            fill(18, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Flexible feature | Main purpose\nLightweight shelves | divide teaching ____", "areas"),
            fill(19, PracticeQuestionKind.TABLE_COMPLETION, "Complete the table below. Write ONE WORD ONLY from the passage for each answer.", "Problem | Solution\nNoisy rainwater pipes | acoustic ____", "sleeves"),
            ending(20, "Rows of native shrubs are used to", endings, "A. reduce the force of winter wind."),
            ending(21, "The shallow pond is designed to", endings, "B. store storm water for later use."),
            ending(22, "The adjustable screens are intended to", endings, "C. block direct summer sun from the glass."),
            ending(23, "Ceiling rails allow staff to", endings, "D. move displays without new drilling."),
            ending(24, "The designers publish performance data in order to", endings, "E. allow continued measurement and correction."),
            ending(25, "The central corridor helps to", endings, "F. pull cooler air from shaded courtyards."),
            ending(26, "The surrounding landscape was treated as infrastructure because it can", endings, "G. support research into local conditions.")
        )
    }

    /**
     * Six flow-chart gaps on 14–19, then seven matches on 20–26 linking statements to the design
     * elements listed below. feature() is built for matching researchers, so the map at the end
     * rewrites its results.
     */
    private fun designFlowAndFeatures(place: String, material: String, source: PracticeSource): List<PracticeQuestion> {
        // The letters follow the paragraph order of the design text, A to G, and each feature
        // question takes a different one.
        val letters = listOf("A. site survey", "B. landscape system", "C. eastern screens", "D. ventilation corridor", "E. flexible interior", "F. post-opening improvements", "G. ongoing evaluation")
        // The map replaces the researcher instruction and explanation on each MATCHING_FEATURES
        // question with design-feature wording and leaves the FLOW_CHART_COMPLETION items
        // unchanged. single() cannot fail here because feature() stores exactly one accepted
        // answer.
        return listOf(
            fill(14, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Measure wind, shade and pedestrian movement → plan the building → add native ____", "shrubs"),
            fill(15, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Store storm water in a shallow ____ → support research into local conditions", "pond"),
            fill(16, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Change the angle of seasonal ____ → control direct sunlight", "screens"),
            fill(17, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Warm air rises through roof ____ → cooler air enters from courtyards", "vents"),
            fill(18, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Users report unclear wayfinding → add brighter ____", "symbols"),
            fill(19, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Publish performance data → measure and ____ the system", "correct"),
            feature(20, "recorded wind, shade and pedestrian movement before drawing rooms", letters, "A. site survey"),
            feature(21, "includes a pond and rows of native shrubs", letters, "B. landscape system"),
            feature(22, "is made from $material and changes angle during the year", letters, "C. eastern screens"),
            feature(23, "works as a ventilation chimney", letters, "D. ventilation corridor"),
            feature(24, "uses lightweight shelves and ceiling rails", letters, "E. flexible interior"),
            feature(25, "was changed after visitors complained about signs and pipe noise", letters, "F. post-opening improvements"),
            feature(26, "is described as a system that can be measured and corrected", letters, "G. ongoing evaluation")
        ).map { if (it.kind == PracticeQuestionKind.MATCHING_FEATURES) it.copy(instruction = "Match each statement with the correct design feature, A–G.", explanationFa = "ویژگی درست: ${it.acceptedAnswers.single()}") else it }
    }

    /**
     * Builds passage 3, questions 27–40, around three named researchers whose roles and views the
     * questions test. The text has no paragraph letters because none of its layouts use paragraph
     * matching.
     */
    private fun researchPassage(place: String, subject: String, index: Int, pattern: Int, source: PracticeSource): ReadingPassage {
        // The three names use first-name offsets 0, 3 and 6 and surname offsets 1, 4 and 7, modulo
        // 10, so within one index no two researchers share a first name or a surname. Index 0
        // gives Amelia Chandra, Diego Foster and George Ibrahim.
        val firstResearcher = firstNames[index % 10] + " " + surnames[(index + 1) % 10]
        val secondResearcher = firstNames[(index + 3) % 10] + " " + surnames[(index + 4) % 10]
        val thirdResearcher = firstNames[(index + 6) % 10] + " " + surnames[(index + 7) % 10]
        // The volunteer count 160 + index * 4 appears only in the text and no question asks for
        // it, so it can change without touching any answer.
        val transcript = """
            The measurement of $subject has usually depended on short experiments. A research group in $place questioned whether results collected in a laboratory could describe choices made during ordinary life.

            $firstResearcher designed a twelve-week study involving ${160 + index * 4} volunteers. Participants completed one formal task at the start, but thereafter a phone application asked brief questions at unpredictable times. The application stored answers locally and uploaded only anonymous summaries.

            $secondResearcher welcomed the longer study but warned that frequent prompts might change the very behaviour being measured. To test this possibility, half the volunteers received four prompts a day and the rest received one. The two groups showed similar weekly patterns, although the high-prompt group stopped responding slightly more often.

            $thirdResearcher analysed environmental context. Results varied more with noise and social company than with age. This does not prove that age is irrelevant; the oldest participants in the sample were sixty-two, so conclusions about later life would be premature.

            A surprising result concerned memory. Volunteers' end-of-week summaries did not closely match their moment-by-moment reports. Memorable incidents influenced the weekly judgement even when those incidents were unusual. The researchers therefore recommend combining immediate reports with later reflection rather than treating either as a complete record.

            The team has released its questionnaire and analysis code. It has not released raw location data, despite requests from other laboratories, because participants agreed only to limited use. A new study will compare urban and rural volunteers, but it will not begin until an independent ethics review is complete.
        """.trimIndent()
        // The feature options are the full names, and every answer is one of the same three
        // values, so options and answers stay consistent whatever names are generated.
        val names = listOf(firstResearcher, secondResearcher, thirdResearcher)
        val questions = when (pattern) {
            // Five YES/NO/NOT GIVEN judgements on 27–31, four researcher matches on 32–35 in which
            // the first researcher answers twice, then five multiple-choice items on 36–40, each
            // answered by its first option.
            0 -> listOf(
                yn(27, "Laboratory experiments always provide an accurate picture of everyday behaviour.", "No"),
                yn(28, "Participants' full personal answers were uploaded by the phone application.", "No"),
                yn(29, "The two prompt-frequency groups showed broadly comparable weekly patterns.", "Yes"),
                yn(30, "Age had a stronger effect than noise in this particular study.", "No"),
                yn(31, "The researchers intend to recruit exactly twice as many people for the next study.", "Not Given"),
                feature(32, "created the twelve-week research design", names, firstResearcher),
                feature(33, "raised the possibility that measurement changes behaviour", names, secondResearcher),
                feature(34, "emphasised a limitation in the age range", names, thirdResearcher),
                feature(35, "used a phone application after the initial task", names, firstResearcher),
                mc(36, "What happened more often in the high-prompt group?", listOf("Participants failed to respond", "Participants changed age group", "Phones lost stored answers"), "Participants failed to respond"),
                mc(37, "Why are conclusions about older adults limited?", listOf("No participant was older than sixty-two", "Age was not recorded", "Older people refused all prompts"), "No participant was older than sixty-two"),
                mc(38, "What affected the weekly summaries?", listOf("Unusual memorable events", "The order of participants' names", "The price of the application"), "Unusual memorable events"),
                mc(39, "What material has the team made public?", listOf("The questionnaire and analysis code", "Raw location records", "Participants' identities"), "The questionnaire and analysis code"),
                mc(40, "What must happen before the next study begins?", listOf("An ethics review", "A commercial sale", "A laboratory relocation"), "An ethics review")
            )
            // Patterns 1 and 2 use no researcher names or other generated values in their prompts,
            // so their questions read the same for every index.
            1 -> researchShortAnswerAndFlow(place, subject, source)
            else -> researchSummaryAndViews(place, subject, source)
        }
        return ReadingPassage(
            3,
            "Measuring $subject in daily life at $place",
            transcript,
            questions,
            source
        )
    }

    /**
     * Five short answers on 27–31, where some accepted answers run to two words, five flow-chart
     * gaps on 32–36 and four multiple-choice items on 37–40.
     */
    private fun researchShortAnswerAndFlow(place: String, subject: String, source: PracticeSource): List<PracticeQuestion> = listOf(
        fill(27, PracticeQuestionKind.SHORT_ANSWER, "Answer the questions below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.", "Where were the researchers concerned that behaviour might not be typical?", "laboratory"),
        fill(28, PracticeQuestionKind.SHORT_ANSWER, "Answer the questions below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.", "What asked participants brief questions at unpredictable times?", "phone application"),
        fill(29, PracticeQuestionKind.SHORT_ANSWER, "Answer the questions below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.", "How many prompts a day did the high-prompt group receive?", "four"),
        fill(30, PracticeQuestionKind.SHORT_ANSWER, "Answer the questions below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.", "What environmental factor had a stronger effect than age?", "noise"),
        fill(31, PracticeQuestionKind.SHORT_ANSWER, "Answer the questions below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.", "What type of review must happen before the next study?", "ethics review"),
        fill(32, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Formal task at the start → phone application asks brief questions → answers stored ____", "locally"),
        fill(33, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "High prompt rate → more participants stop ____", "responding"),
        fill(34, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Moment-by-moment reports + later ____ → a fuller record", "reflection"),
        fill(35, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write NO MORE THAN TWO WORDS from the passage for each answer.", "Questionnaire and analysis code released → raw location data ____", "not released"),
        fill(36, PracticeQuestionKind.FLOW_CHART_COMPLETION, "Complete the flow chart below. Write ONE WORD ONLY from the passage for each answer.", "Independent ethics review → next study can ____", "begin"),
        mc(37, "Why did the researchers compare prompt-frequency groups?", listOf("To test whether prompts changed behaviour", "To reduce the number of volunteers", "To avoid collecting summaries"), "To test whether prompts changed behaviour"),
        mc(38, "What did the high-prompt group do slightly more often?", listOf("Stop responding", "Change their age", "Upload identities"), "Stop responding"),
        mc(39, "What influenced weekly judgements?", listOf("Memorable incidents", "Ticket prices", "The order of questions"), "Memorable incidents"),
        mc(40, "What has not been released?", listOf("Raw location data", "The questionnaire", "Analysis code"), "Raw location data")
    )

    /**
     * Seven summary gaps on 27–33 and seven YES/NO/NOT GIVEN statements on 34–40. Every judgement
     * here is Yes or No, so Not Given is offered but never correct.
     */
    private fun researchSummaryAndViews(place: String, subject: String, source: PracticeSource): List<PracticeQuestion> = listOf(
        fill(27, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "The researchers questioned whether short studies in a ____ could reflect ordinary life.", "laboratory"),
        fill(28, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "Participants received questions through a phone ____.", "application"),
        fill(29, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "Only anonymous ____ were uploaded from the application.", "summaries"),
        fill(30, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "The high-prompt group received questions ____ times a day.", "four"),
        fill(31, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "The oldest participants were ____ years old.", "sixty-two"),
        fill(32, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "Weekly reports were affected by unusual ____.", "incidents"),
        fill(33, PracticeQuestionKind.SUMMARY_COMPLETION, "Complete the summary below. Write NO MORE THAN TWO WORDS for each answer.", "The team released its questionnaire and analysis ____.", "code"),
        yn(34, "The researchers believe laboratory studies always show everyday behaviour accurately.", "No"),
        yn(35, "The phone application uploaded participants' full personal answers.", "No"),
        yn(36, "Both prompt-frequency groups had similar weekly patterns.", "Yes"),
        yn(37, "The study proved that age has no influence on behaviour.", "No"),
        yn(38, "All participants were older than sixty-two.", "No"),
        yn(39, "Raw location data were released to other laboratories.", "No"),
        yn(40, "The next study will compare urban and rural volunteers.", "Yes")
    )

    /**
     * Stores exactly one accepted answer and leaves the options at the constructor default; gap()
     * further down is the variant that accepts several spellings.
     */
    private fun fill(number:Int,kind:PracticeQuestionKind,instruction:String,prompt:String,answer:String)=PracticeQuestion(number,kind,instruction,prompt,acceptedAnswers=listOf(answer),explanationFa="پاسخ درست «$answer» است و عینا\u064b در متن آمده است.")
    /**
     * Callers write each answer with the same capitalisation as these three option strings, such
     * as 'Not Given', and supply their own explanation.
     */
    private fun tf(number:Int,prompt:String,answer:String,explanation:String)=PracticeQuestion(number,PracticeQuestionKind.TRUE_FALSE_NOT_GIVEN,"Write TRUE, FALSE or NOT GIVEN.",prompt,listOf("True","False","Not Given"),listOf(answer),explanation)
    /**
     * Same shape as tf but with Yes/No/Not Given, and the explanation is built from the answer
     * itself.
     */
    private fun yn(number:Int,prompt:String,answer:String)=PracticeQuestion(number,PracticeQuestionKind.YES_NO_NOT_GIVEN,"Write YES, NO or NOT GIVEN.",prompt,listOf("Yes","No","Not Given"),listOf(answer),"پاسخ مطابق دیدگاه نویسنده: $answer")
    /**
     * Always offers the seven letters A–G whatever the passage, so it fits only texts lettered
     * A–G; the instruction tells the reader that a letter may be used again.
     */
    private fun match(number:Int,prompt:String,answer:String)=PracticeQuestion(number,PracticeQuestionKind.MATCHING_INFORMATION,"Choose the correct section, A–G. You may use any letter more than once.",prompt,listOf("A","B","C","D","E","F","G"),listOf(answer),"اطلاعات در بخش $answer قرار دارد.")
    /**
     * Callers pass the full heading list together with one of its entries as the answer.
     */
    private fun heading(number:Int,prompt:String,options:List<String>,answer:String)=PracticeQuestion(number,PracticeQuestionKind.MATCHING_HEADINGS,"Choose the correct heading from the list of headings below.",prompt,options,listOf(answer),"عنوان درست: $answer")
    /**
     * The instruction names A–G, matching the seven endings that designTableAndEndings passes in.
     */
    private fun ending(number:Int,prompt:String,options:List<String>,answer:String)=PracticeQuestion(number,PracticeQuestionKind.MATCHING_ENDINGS,"Choose the correct ending, A–G, from the list below.",prompt,options,listOf(answer),"پایان درست: $answer")
    /**
     * The instruction speaks of researchers; designFlowAndFeatures rewrites it afterwards for its
     * design-feature questions.
     */
    private fun feature(number:Int,prompt:String,options:List<String>,answer:String)=PracticeQuestion(number,PracticeQuestionKind.MATCHING_FEATURES,"Match each statement with the correct researcher.",prompt,options,listOf(answer),"پژوهشگر درست: $answer")
    /**
     * The instruction names A, B or C, and every caller passes three options and writes the answer
     * as one of them.
     */
    private fun mc(number:Int,prompt:String,options:List<String>,answer:String)=PracticeQuestion(number,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer, A, B or C.",prompt,options,listOf(answer),"گزینه درست بر اساس متن: $answer")


    /**
     * Builds listening test index + 1 as four parts with questions 1–10, 11–20, 21–30 and 31–40.
     * Like reading(), it needs index in 0–99, because surnames is read by the raw tens digit. base
     * needs at least four parts, since only their sources are reused.
     */
    fun listening(index: Int, base: FullListeningMock): FullListeningMock {

        val tens = index / 10
        val units = index % 10
        // For index 23 the caller is firstNames[3] 'Diego' with surnames[2] 'Dawson', the course
        // is courses[5] 'marine sketching' and the venue is venues[(6 + 3) % 10], 'Science Park'.
        val first = firstNames[units]
        val last = surnames[tens]
        val course = courses[(tens + units) % 10]
        val venue = venues[(tens * 3 + units) % 10]

        // The duration is a fixed 30 minutes. The Part 3 and Part 4 subjects use different digit
        // formulas; for index 23 they are subjects[8], 'river temperature', and subjects[1],
        // 'coastal erosion'.
        return FullListeningMock(
            id = "academic_listening_standard_v51_${index + 1}",
            title = "Academic Listening — آزمون ${index + 1}",
            durationMinutes = 30,
            parts = listOf(
                listeningPart1(index, first, last, course, base.parts[0].source),
                listeningPart2(index, venue, base.parts[1].source),
                listeningPart3(index, subjects[(units * 2 + tens) % 10], base.parts[2].source),
                listeningPart4(index, subjects[(tens * 4 + units) % 10], base.parts[3].source)
            )
        )
    }
    /**
     * Builds the form-completion call for questions 1–10 by choosing one of ten forms by index %
     * 10 and checking it has exactly ten fields. The same field list is read three ways: as the
     * spoken transcript, as gap questions and as the printed form. All three walk the blocks in
     * the same order, so spoken order, question numbers and form row numbers agree.
     */
    private fun listeningPart1(index:Int,first:String,last:String,course:String,source:PracticeSource):ListeningPart{
        // place rotates with (index * 3 + 2) % 10, so index 23 gives 71 % 10 = 1, 'Brackenford'.
        // amount is 25 + index * 3, for example 94, and only the station survey form uses it.
        val place=places[(index*3+2)%places.size]; val amount=25+index*3
        // The form title and the field set below are both chosen by index % 10, so each title
        // always comes with its own fields.
        val formTitle = when (index % 10) {
            0 -> "Customer Satisfaction Survey — $place Station"
            1 -> "Weekend Accommodation Booking — $place"
            2 -> "Community Fitness Membership — $place"
            3 -> "Volunteer Registration — $place Heritage Centre"
            4 -> "Equipment Hire Request — $place Outdoor Club"
            5 -> "Local Festival Booking — $place"
            6 -> "Library Access Application — $place"
            7 -> "Lost Property Report — $place Transport Office"
            8 -> "Market Stall Application — $place"
            else -> "Driving Lesson Enquiry — $place"
        }
        // Each case must total ten CompletionFields across its blocks, or the check below throws
        // IllegalStateException. Numeric answers come from index, for example a deposit of 48 +
        // index * 3, so they change between tests while the words stay fixed.
        val filled = when(index % 10) {
            // Station survey: the returning station is the generated place and the ticket cost is
            // amount; these are the only fields on this form that vary with index.
            0-> listOf(
              CompletionBlock("Customer details", listOf(
                CompletionField("Occupation:", "architect"),
                CompletionField("Reason for travel today:", "interview")
              )),
              CompletionBlock("Journey information", listOf(
                CompletionField("Station returning to:", place),
                CompletionField("Type of ticket purchased:", "standard", " ticket"),
                CompletionField("Cost of ticket:", amount.toString(), " £"),
                CompletionField("Where the ticket was bought:", "kiosk")
              )),
              CompletionBlock("Satisfaction with journey", listOf(
                CompletionField("Least satisfied with:", "delay", " this morning"),
                CompletionField("Most satisfied with:", "wifi")
              )),
              CompletionBlock("Station facilities", listOf(
                CompletionField("Most satisfied with:", "information", " provided"),
                CompletionField("Least satisfied with:", "seats")
              ))
            )
                // Accommodation booking: the phone digits 4800 + index and the deposit 48 + index
                // * 3 are the index-dependent answers, 4801 and 51 for index 1.
                1->listOf(CompletionBlock("Guest details",listOf(CompletionField("Contact number ending in",(4800+index).toString()),CompletionField("Number in the party:","two"," people"))),CompletionBlock("Booking details",listOf(CompletionField("The guests will arrive on","Friday"," afternoon"),CompletionField("They will stay for","three"," nights"),CompletionField("The room should overlook the","garden"))),CompletionBlock("Facilities requested",listOf(CompletionField("Breakfast is required at","eight"," o'clock"),CompletionField("Parking is needed for one","car"),CompletionField("Please put a","cot"," in the room"))),CompletionBlock("Payment",listOf(CompletionField("Deposit paid: £",(48+index*3).toString()),CompletionField("The remaining balance will be paid by","card"))))
                // Fitness membership: the locker number 40 + index and the fee 30 + index * 3
                // vary; the fee label ends in '£' and the text ' per month' follows the gap.
                2->listOf(CompletionBlock("Personal details",listOf(CompletionField("Current occupation:","teacher"),CompletionField("Membership required for","six"," months"))),CompletionBlock("Membership",listOf(CompletionField("Payments will be made","monthly"),CompletionField("The main activity will be","swimming"),CompletionField("The first class is on","Tuesday"," evening"))),CompletionBlock("Facilities",listOf(CompletionField("Locker number:",(40+index).toString()),CompletionField("A","blue"," towel is requested"))),CompletionBlock("Health information",listOf(CompletionField("A doctor was consulted about","asthma"," before joining"),CompletionField("The emergency contact is the applicant's","sister"),CompletionField("Monthly membership fee: £",(30+index*3).toString()," per month"))))
                // Volunteer registration: every answer here is fixed text, so only the place and
                // the caller's name differ between the indexes ending in 3.
                3-> listOf(
                    CompletionBlock("Applicant details",listOf(
                        CompletionField("The applicant heard about the centre through","college"),CompletionField("Previous experience was in","teaching")
                    )),
                    CompletionBlock("Availability",listOf(
                        CompletionField("Available on","Saturday"," mornings"),CompletionField("Can work for","four"," hours each week"),CompletionField("Able to start in","October"," this year")
                    )),
                    CompletionBlock("Role",listOf(
                        CompletionField("Preferred area of work:","archive"),CompletionField("Training will take place in room","B12"),CompletionField("The supervisor's surname is","Miller")
                    )),
                    CompletionBlock("Requirements",listOf(
                        CompletionField("Bring a","passport"," to the first meeting"),CompletionField("A reference is needed from an","employer"," before training")
                    ))
                )
                // Equipment hire: only the deposit 63 + index * 3 varies, and the collection time
                // answer '9.30' is written in digits with a point.
                4->listOf(CompletionBlock("Customer details",listOf(CompletionField("There are","six"," people in the group"),CompletionField("The group's experience level is","intermediate"))),CompletionBlock("Equipment",listOf(CompletionField("Main item required:","kayak"),CompletionField("Size requested:","medium"),CompletionField("Each person also needs a","helmet"))),CompletionBlock("Collection",listOf(CompletionField("Equipment can be collected at","9.30"," a.m."),CompletionField("Collection point:","boathouse"),CompletionField("Everything must be returned on","Sunday"," afternoon"))),CompletionBlock("Payment",listOf(CompletionField("Refundable deposit: £",(63+index*3).toString()),CompletionField("The",  "basic", " insurance option was selected"))))
                // Festival booking: the total cost 40 + index * 3 is the one answer that varies.
                5-> listOf(
                    CompletionBlock("Visitor details",listOf(
                        CompletionField("Number of adult tickets:","three"," in total"),CompletionField("The festival was advertised in a","newspaper")
                    )),
                    CompletionBlock("Programme choices",listOf(
                        CompletionField("The first event is a","theatre"," performance"),CompletionField("The selected workshop is about","printing"," techniques"),CompletionField("One","vegetarian"," meal is required")
                    )),
                    CompletionBlock("Access",listOf(
                        CompletionField("The visitors will arrive by","bus"," from the city centre"),CompletionField("Visitor parking is beside the","school"," building"),CompletionField("Programmes can be collected from the","library")
                    )),
                    CompletionBlock("Payment",listOf(
                        CompletionField("Total cost: £",(40+index*3).toString()),CompletionField("The receipt should be sent by","email"," after payment")
                    ))
                )
                // Library application: the home area is the generated place and the subject of
                // interest is the course chosen in listening(), so two answers come from the word
                // lists rather than from fixed text.
                6-> listOf(CompletionBlock("Applicant details",listOf(CompletionField("Apply for a","student"," membership"),CompletionField("Home area:",place))),CompletionBlock("Access required",listOf(CompletionField("The library will mainly be used for","research"," projects"),CompletionField("Preferred study area is on the","second"," floor"),CompletionField("Computer sessions should last","two"," hours"))),CompletionBlock("Materials",listOf(CompletionField("Main subject of interest:",course," resources"),CompletionField("Equipment requested:","scanner"," for one hour"))),CompletionBlock("Account",listOf(CompletionField("Password reminders should be sent by","phone"," message"),CompletionField("The card can be collected from the","desk"),CompletionField("On weekdays the library closes at","eight"," p.m."))))
                // Lost property: the bus route 20 + index and the reward 28 + index * 3 vary,
                // while the time '6.15' is fixed.
                7-> listOf(
                    CompletionBlock("Owner details",listOf(
                        CompletionField("Preferred contact method:","email"," only"),CompletionField("The report was made on","Monday"," morning")
                    )),
                    CompletionBlock("Lost item",listOf(
                        CompletionField("The missing item is a","backpack"," with two front pockets"),CompletionField("Its main colour is","green"," with black straps"),CompletionField("Brand name:","Lomax")
                    )),
                    CompletionBlock("Journey details",listOf(
                        CompletionField("Bus route number:",(20+index).toString()," from Central Station"),CompletionField("The bag was left at about","6.15"," p.m."),CompletionField("The passenger was sitting","upstairs"," near the back")
                    )),
                    CompletionBlock("Contents",listOf(
                        CompletionField("The most valuable item inside is a","laptop"),CompletionField("Reward offered: £",(28+index*3).toString())
                    ))
                )
                // Market stall: only the booking fee 33 + index * 3 varies.
                8-> listOf(CompletionBlock("Trader details",listOf(CompletionField("Type of business:","jewellery"," design"),CompletionField("The applicant has traded for","three"," years"))),CompletionBlock("Stall request",listOf(CompletionField("The stall is required on","Sunday"," each month"),CompletionField("It needs to be","three"," metres wide"),CompletionField("Electricity will be used for","lights"," after dark"))),CompletionBlock("Products",listOf(CompletionField("The main material used is","silver"),CompletionField("Price labels should be printed in","black"," ink"),CompletionField("A folding","table"," is needed for the display"))),CompletionBlock("Payment",listOf(CompletionField("Booking fee: £",(33+index*3).toString()),CompletionField("The invoice should be sent by","post"," to the home address"))))
                else-> listOf(
                    CompletionBlock("Learner details",listOf(
                        CompletionField("Number of previous lessons:","five"," in total"),CompletionField("The practical test is booked for","November"," this year")
                    )),
                    CompletionBlock("Lesson request",listOf(
                        CompletionField("Preferred day:","Wednesday"," morning"),CompletionField("Each lesson should last","ninety"," minutes"),CompletionField("The learner should be collected from","college"," at the main gate")
                    )),
                    CompletionBlock("Car details",listOf(
                        CompletionField("The car must have an","automatic"," gearbox"),CompletionField("Preferred car colour:","white"," if available"),CompletionField("Requested instructor:","Patel"," if available")
                    )),
                    CompletionBlock("Payment",listOf(
                        CompletionField("Cost per lesson: £",(38+index*3).toString()),CompletionField("Payment will be made by bank","transfer"," after each lesson")
                    ))
                )
        }
        // The displayed title joins the form title and the caller's full name, and the
        // receptionist speaks this same string in the greeting.
        val title="$formTitle — $first $last"
        // Flattening keeps block order and then field order, the order used for both the question
        // numbers and the form rows.
        val fields=filled.flatMap { it.fields }
        // The check runs on every build, so a form with nine or eleven fields makes the whole
        // listening() call fail instead of producing misnumbered questions.
        check(fields.size == 10) { "Listening Part 1 must contain exactly ten form fields." }

        val transcript = buildString {
            appendLine("Receptionist: Good morning. You have reached the $title office. How can I help?")
            appendLine("$first: Hello. I need to complete the form, please.")
            appendLine("Receptionist: Certainly. I will confirm each detail slowly, so please correct me if anything is wrong.")
            // Spells the surname in capitals letter by letter, so 'Dawson' is spoken as
            // 'D-A-W-S-O-N'.
            appendLine("$first: My name is $first $last. The surname is ${last.uppercase().toCharArray().joinToString("-")}.")

            // Each block is announced by its heading in lower case before its fields are asked.
            filled.forEachIndexed { sectionIndex, section ->
                appendLine("Receptionist: Now let's complete the ${section.heading.lowercase()} section.")
                section.fields.forEachIndexed { fieldIndex, field ->
                    val label = field.label.removeSuffix(":")
                    // Rotate the receptionist's wording so consecutive questions differ
                    val question = when ((fieldIndex + sectionIndex) % 4) {
                        // The section index shifts each block's starting phrase: the second block
                        // of the station form, with four fields, gets phrases 1, 2, 3 and then 0
                        // again.
                        0 -> "What should I enter for"
                        1 -> "Could you confirm"
                        2 -> "And what about"
                        else -> "I also need"
                    }
                    // The label loses its trailing colon and is lower-cased, so 'Occupation:' is
                    // asked as 'occupation?'.
                    appendLine("Receptionist: $question ${label.lowercase()}?")
                    // The caller dictates the answer together with its trailing text, so 'Friday'
                    // and ' afternoon' become 'Please write Friday afternoon.'.
                    appendLine("$first: Please write ${completionValue(field.answer, field.trailingText)}.")
                }
            }

            appendLine("Receptionist: Thank you. I have recorded the form and will send the confirmation this afternoon.")
        }.trim()

        // Question numbers are 1-based positions in the flattened list, and the prompt puts the
        // gap where the answer belongs, for example 'They will stay for ____ nights'.
        val questions = fields.mapIndexed { fieldIndex, field ->
            gap(
                fieldIndex + 1,
                PracticeQuestionKind.FORM_COMPLETION,
                "Complete the form below. Write NO MORE THAN THREE WORDS AND/OR A NUMBER for each answer.",
                completionPrompt(field.label, field.trailingText),
                field.answer
            )
        }

        // The printed form starts with an unnumbered Name row that is already filled in, so the
        // caller's name is shown rather than asked.
        val visualSections = buildList {
            add(ListeningCompletionSection("", listOf(
                ListeningCompletionRow("Name:", fixedValue = "$first $last")
            )))
            // number is shared across all blocks and advances once per field, so the rows run 1–10
            // in the same order as the questions above.
            var number = 1
            filled.forEach { section ->
                add(ListeningCompletionSection(section.heading, section.fields.map { field ->
                    ListeningCompletionRow(field.label, number++, field.trailingText)
                }))
            }
        }

        // The completion paper carries the same instruction text as each question.
        return ListeningPart(
            number = 1,
            title = title,
            contextFa = "گفت\u200cوگوی روزمره تلفنی و فرم تکمیل\u200cشدنی مانند برگه IELTS",
            script = transcript,
            speakerNames = listOf("Receptionist", first),
            questions = questions,
            source = source,
            completionPaper = ListeningCompletionPaper(
                title = title,
                instruction = "Complete the form below. Write NO MORE THAN THREE WORDS AND/OR A NUMBER for each answer.",
                sections = visualSections
            )
        )
    }
    /**
     * index % 3 picks one of three talk types, and each of them produces questions 11–20.
     */
    private fun listeningPart2(index: Int, venue: String, source: PracticeSource): ListeningPart =
        when (index % 3) {
            0 -> listeningPart2Map(index, venue, source)
            1 -> listeningPart2InformationTalk(index, venue, source)
            else -> listeningPart2MapAndNotes(index, venue, source)
        }

    /**
     * A guide describes a plan with five lettered places and then five facts; questions 11–15
     * label A–E and 16–20 are multiple choice. slot = index % 5 takes the same position from all
     * three place lists, so the places at A, B and C always come as one fixed set.
     */
    private fun listeningPart2Map(index:Int,venue:String,source:PracticeSource):ListeningPart{
        // These three lists are read in parallel by slot and each must keep five entries.
        val starts=listOf("ticket desk","information point","first-aid room","cloakroom","cycle office")
        val mid=listOf("café","reading lounge","workshop studio","picnic room","exhibition space")
        val end=listOf("children's zone","lecture room","wildlife garden","archive room","observation deck")
        // For index 23, slot 3 puts 'cloakroom' at A, 'picnic room' at B and 'archive room' at C.
        val slot=index%5
        // The option prompts capitalise only the first letter of each place, as in 'Cloakroom'.
        // The group size 14 + index is spoken but never asked, and the visual draws the five
        // answer letters A–E.
        return ListeningPart(2,"$venue visitor information — Tour ${index+1}",
            "یک راهنما مسیرها و امکانات یک مجموعه را توضیح می\u200cدهد",
            """
                Guide: Welcome to the $venue. Before you explore, let me explain the plan. You are entering from the south. Immediately to the left of the entrance is the ${starts[slot]}; that is position A. Walk straight to the circular fountain and the ${mid[slot]} is on its western side, at B. Continue along the right-hand path: the ${end[slot]} is the first building after the bridge, marked C. The education office is opposite it at D. Finally, the quiet garden is in the north-east corner, position E.
                Guide: Lockers are free, but visitors must provide a one-pound coin which is returned. Guided groups are limited to ${14+index} people. The introductory film begins every forty minutes. Photography is allowed outdoors, but flash is prohibited inside galleries. Families should book the afternoon craft session at the information point. The north gate closes at five thirty, half an hour before the main entrance.
            """.trimIndent(),
            listOf("Guide"),listOf(option(11,PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION,"Label the plan. Choose A–E.",starts[slot].replaceFirstChar { it.uppercase() },listOf("A","B","C","D","E"),"A"),option(12,PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION,"Label the plan. Choose A–E.",mid[slot].replaceFirstChar { it.uppercase() },listOf("A","B","C","D","E"),"B"),option(13,PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION,"Label the plan. Choose A–E.",end[slot].replaceFirstChar { it.uppercase() },listOf("A","B","C","D","E"),"C"),option(14,PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION,"Label the plan. Choose A–E.","Education office",listOf("A","B","C","D","E"),"D"),option(15,PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION,"Label the plan. Choose A–E.","Quiet garden",listOf("A","B","C","D","E"),"E"),option(16,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","What is needed to use a locker?",listOf("A one-pound coin","A bank card","A visitor pass"),"A one-pound coin"),option(17,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","How often does the introductory film begin?",listOf("Every 20 minutes","Every 40 minutes","Every hour"),"Every 40 minutes"),option(18,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","Where is photography with flash prohibited?",listOf("Inside galleries","In the garden","Near the entrance"),"Inside galleries"),option(19,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","Where should families reserve the craft session?",listOf("At the café","At the information point","At the north gate"),"At the information point"),option(20,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","When does the north gate close?",listOf("5:00","5:30","6:00"),"5:30")),source,
                ListeningVisual("$venue — Visitor plan","Label the plan. Choose the correct letter, A–E.",listOf(ListeningVisualPoint("FOUNTAIN",.50f,.60f),ListeningVisualPoint("BRIDGE",.70f,.43f),ListeningVisualPoint("NORTH GATE",.50f,.08f),ListeningVisualPoint("MAIN PATH",.50f,.78f)),listOf(ListeningVisualPoint("A",.25f,.86f),ListeningVisualPoint("B",.30f,.60f),ListeningVisualPoint("C",.80f,.38f),ListeningVisualPoint("D",.58f,.38f),ListeningVisualPoint("E",.84f,.13f))))}

    /**
     * A single speaker talks about company volunteering, with ten multiple-choice questions and no
     * visual argument. Questions 17–18 and 19–20 are choose-two pairs, each stored as two
     * single-answer questions that share one option list. The first answer of a pair is fixed on
     * 17 and 19 and the second on 18 and 20.
     */
    private fun listeningPart2InformationTalk(index: Int, venue: String, source: PracticeSource): ListeningPart {
        // A and E are the two benefits the talk names, and B and D are explicitly denied in the
        // transcript.
        val benefits = listOf("A. They made new friends.", "B. They received a promotion.", "C. They felt less confident.", "D. They changed their working hours.", "E. They solved technical problems.")
        // A and D are the useful activities; the transcript explicitly rules out the other three.
        val activities = listOf("A. attending a workshop", "B. collecting survey data", "C. playing online games", "D. leading a discussion", "E. sharing emails")
        // The team size 18 + index appears only in the transcript and is not asked.
        val transcript = """
            Speaker: Welcome to the information session at $venue. I will explain our company volunteering programme. Each employee may use two hours a month for an approved activity, and teams of up to ${18 + index} can apply together.
            Speaker: In our feedback survey, almost every employee said that volunteering improved job satisfaction. It did not usually create new job skills, and it was not intended to improve relationships with colleagues. Last year, staff helped unemployed people with job applications, especially by practising interview skills.
            Speaker: This September, we will begin a new project with a local charity. Digital Inclusion Day will take place at a community centre. If you want to take part, first speak to your manager; a training workshop is available afterwards.
            Speaker: Participants on last year's Digital Inclusion Day said two things especially often: they made new friends and they solved technical problems. They did not report promotions or shorter working hours.
            Speaker: The two activities they found most useful were attending a workshop and leading a discussion. Collecting data, playing games and sending emails were not mentioned as useful activities.
        """.trimIndent()
        return ListeningPart(2, "Information on company volunteering — Session ${index + 1}", "صحبت تک\u200cنفره درباره یک برنامه عمومی و فعالیت داوطلبانه", transcript, listOf("Speaker"), listOf(
            option(11, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "How much volunteering time is allowed per employee?", listOf("One hour per month", "Two hours per month", "Eight hours per year"), "Two hours per month"),
            option(12, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "What did almost all employees say volunteering improved?", listOf("Job satisfaction", "Job skills", "Relationships with colleagues"), "Job satisfaction"),
            option(13, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "What did staff help unemployed people with last year?", listOf("Job applications", "Writing reports", "Using computers"), "Job applications"),
            option(14, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "Which organisation will start the new project with the company?", listOf("A school", "A charity", "A library"), "A charity"),
            option(15, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "Where will Digital Inclusion Day be held?", listOf("A community centre", "The company office", "A university"), "A community centre"),
            option(16, PracticeQuestionKind.MULTIPLE_CHOICE, "Choose the correct letter, A, B or C.", "What should staff do first if they want to take part?", listOf("Speak to their manager", "Attend a workshop", "Contact the charity"), "Speak to their manager"),
            option(17, PracticeQuestionKind.MULTIPLE_CHOICE, "Questions 17 and 18: Choose TWO letters, A–E.", "First benefit reported by participants", benefits, "A. They made new friends."),
            option(18, PracticeQuestionKind.MULTIPLE_CHOICE, "Questions 17 and 18: Choose TWO letters, A–E.", "Second benefit reported by participants", benefits, "E. They solved technical problems."),
            option(19, PracticeQuestionKind.MULTIPLE_CHOICE, "Questions 19 and 20: Choose TWO letters, A–E.", "First activity described as useful", activities, "A. attending a workshop"),
            option(20, PracticeQuestionKind.MULTIPLE_CHOICE, "Questions 19 and 20: Choose TWO letters, A–E.", "Second activity described as useful", activities, "D. leading a discussion")
        ), source)
    }

    /**
     * Combines a six-letter plan on questions 11–16 with four note gaps on 17–20. The gaps use
     * gap(), so one note can accept both a word and a numeric spelling.
     */
    private fun listeningPart2MapAndNotes(index: Int, venue: String, source: PracticeSource): ListeningPart {
        // The marker letters A–F match the six letters offered below; the four landmark captions
        // are context only and are not answers.
        val visual = ListeningVisual("$venue — Open day plan", "Questions 11–16: label the plan. Choose the correct letter, A–F.", listOf(
            ListeningVisualPoint("ENTRANCE", .50f, .90f), ListeningVisualPoint("FOUNTAIN", .49f, .62f), ListeningVisualPoint("BRIDGE", .70f, .43f), ListeningVisualPoint("NORTH GATE", .50f, .08f)
        ), listOf(
            ListeningVisualPoint("A", .18f, .77f), ListeningVisualPoint("B", .30f, .55f), ListeningVisualPoint("C", .82f, .45f), ListeningVisualPoint("D", .59f, .36f), ListeningVisualPoint("E", .82f, .14f), ListeningVisualPoint("F", .45f, .20f)
        ))
        // The tour size index + 12 is both spoken here and the answer to question 18, so the two
        // expressions must stay equal.
        val transcript = """
            Guide: Welcome to the $venue open day. The ticket desk is immediately left of the entrance, at A. The café is beside the fountain, at B. Cross the bridge and you will find the children's activity room at C. The lecture room is opposite it at D. The quiet garden is in the north-east corner, marked E, while the first-aid room is close to the north gate at F.
            Guide: Tours start at eleven and are limited to ${index + 12} people. You need to collect a wristband from the ticket desk. The café serves soup from midday. Families should book the craft activity before ten thirty, and photography is allowed only outside the lecture room.
        """.trimIndent()
        val letters = listOf("A", "B", "C", "D", "E", "F")
        // Question 17 accepts 'eleven' or '11' and question 20 accepts '10.30' or 'ten thirty',
        // while question 18 accepts only digits, for example '35' for index 23.
        return ListeningPart(2, "$venue open day — Plan and notes ${index + 1}", "راهنمای بازدید از یک مجموعه، همراه نقشه و اطلاعات رویداد", transcript, listOf("Guide"), listOf(
            option(11, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "Ticket desk", letters, "A"),
            option(12, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "Café", letters, "B"),
            option(13, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "Children's activity room", letters, "C"),
            option(14, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "Lecture room", letters, "D"),
            option(15, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "Quiet garden", letters, "E"),
            option(16, PracticeQuestionKind.DIAGRAM_LABEL_COMPLETION, "Label the plan. Choose A–F.", "First-aid room", letters, "F"),
            gap(17, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes below. Write ONE WORD AND/OR A NUMBER for each answer.", "Tours begin at ____.", "eleven", "11"),
            gap(18, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes below. Write ONE WORD AND/OR A NUMBER for each answer.", "Maximum tour size: ____ people", (index + 12).toString()),
            gap(19, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes below. Write ONE WORD ONLY for each answer.", "Visitors collect a ____ before the tour.", "wristband"),
            gap(20, PracticeQuestionKind.NOTE_COMPLETION, "Complete the notes below. Write ONE WORD AND/OR A NUMBER for each answer.", "Craft activity must be booked before ____.", "10.30", "ten thirty")
        ), source, visual)
    }

    /**
     * A tutor and two students discuss a project: questions 21–26 are multiple choice and 27–30
     * match tasks to people. The students use first-name offsets 2 and 7, five apart, so they
     * never share a name. method changes every five indexes through (index / 5) % 5, so index 23
     * gives 'sensor readings'.
     */
    private fun listeningPart3(index:Int,subject:String,source:PracticeSource):ListeningPart{val firstStudent=firstNames[(index+2)%10]; val secondStudent=firstNames[(index+7)%10]; val method=listOf("street interviews","controlled observations","online diaries","archive analysis","sensor readings")[(index/5)%5]
        // The recruitment cap 36 + index is spoken but not asked. In the task matches 'Tutor' is
        // offered but never correct. Question 29 goes to the second student because the tutor
        // declines to introduce the limitations.
        return ListeningPart(3,"Student project: $subject — Study ${index+1}","گفت\u200cوگوی دو دانشجو با استاد درباره پروژه دانشگاهی",
            """
                Tutor: Let's review your project on $subject. What was hardest at the beginning?
                $firstStudent: Defining a narrow question. We collected articles too soon.
                $secondStudent: I agree. Once we focused on one neighbourhood and capped recruitment at ${36+index} volunteers, the schedule became realistic.
                Tutor: Why did you choose $method?
                $firstStudent: It gave us evidence from ordinary situations. The pilot showed that our first instructions were too technical, so we replaced them with examples.
                $secondStudent: Recruitment was slower than expected, but the library helped us contact volunteers. Coding the data was easier after we created a shared category guide.
                Tutor: Your chart is clear. Move the limitations before the conclusion, and distinguish correlation from cause.
                $firstStudent: For the presentation, I'll explain the research question and method.
                $secondStudent: I'll cover the results. Could you introduce the limitations?
                Tutor: No, that must be your analysis. I can comment after your conclusion.
                $secondStudent: Then I'll present limitations as well, and we will write the recommendations together.
            """.trimIndent(),listOf("Tutor",firstStudent,secondStudent),listOf(option(21,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","What initial problem did both students recognise?",listOf("The question was too broad","The library was closed","The topic had no articles"),"The question was too broad"),option(22,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","Why was $method selected?",listOf("It reflected ordinary situations","It required no volunteers","It guaranteed a causal result"),"It reflected ordinary situations"),option(23,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","What changed after the pilot?",listOf("The instructions","The neighbourhood","The tutor"),"The instructions"),option(24,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","Who helped with recruitment?",listOf("A local library","A private company","Another university"),"A local library"),option(25,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","What made coding easier?",listOf("A category guide","A larger sample","New sensors"),"A category guide"),option(26,PracticeQuestionKind.MULTIPLE_CHOICE,"Choose the correct answer A, B or C.","What should be moved in the report?",listOf("The limitations","The title","The chart"),"The limitations"),option(27,PracticeQuestionKind.MATCHING_FEATURES,"Who will do each task?","Explain the research question and method",listOf(firstStudent,secondStudent,"Both students","Tutor"),firstStudent),option(28,PracticeQuestionKind.MATCHING_FEATURES,"Who will do each task?","Present the results",listOf(firstStudent,secondStudent,"Both students","Tutor"),secondStudent),option(29,PracticeQuestionKind.MATCHING_FEATURES,"Who will do each task?","Discuss the limitations",listOf(firstStudent,secondStudent,"Both students","Tutor"),secondStudent),option(30,PracticeQuestionKind.MATCHING_FEATURES,"Who will do each task?","Write recommendations",listOf(firstStudent,secondStudent,"Both students","Tutor"),"Both students")),source)}

    /**
     * Builds the lecture and note sheet for questions 31–40, choosing the topic and its ten note
     * fields together by index % 10. Like Part 1, it flattens the blocks and walks them in one
     * order for the script, the questions and the printed notes, so the numbers 31–40 line up
     * across all three.
     */
    private fun listeningPart4(index: Int, subject: String, source: PracticeSource): ListeningPart {
        // place uses (index * 7 + 1) % 10, so index 23 gives 162 % 10 = 2, 'Cedar Bay', and that
        // test's topic is 'Reducing food waste at Cedar Bay schools'.
        val place = places[(index * 7 + 1) % places.size]
        val topic = when (index % 10) {
            0 -> "Urban bee monitoring in $place"
            1 -> "How the $place river is monitored"
            2 -> "The development of public libraries in $place"
            3 -> "Reducing food waste at $place schools"
            4 -> "Restoring salt-marsh habitats near $place"
            5 -> "A history of theatre sound design in $place"
            6 -> "Soil recovery on farms around $place"
            7 -> "How visitors learn in $place museums"
            8 -> "Changes in bird migration near $place"
            else -> "Managing attention in $place workplaces"
        }
        // Every case lays out 3 + 3 + 2 + 2 fields over four blocks, the total the ten-field check
        // depends on. Labels are sentence openings and trailing texts close the sentence, because
        // the lecturer reads label, answer and trailing text aloud as one sentence.
        val blocks = when (index % 10) {
            0 -> listOf(
                CompletionBlock("Early surveys", listOf(
                    CompletionField("The first surveys were organised by local", "gardeners", " who visited the sites each week."),
                    CompletionField("Early records were kept on paper", "cards", " before the scheme was digitised."),
                    CompletionField("The main season studied was", "spring", ", when flower activity was highest.")
                )),
                CompletionBlock("Modern method", listOf(
                    CompletionField("Insects were caught with coloured", "traps", " placed beside the paths."),
                    CompletionField("Each sample was checked in a", "laboratory", "."),
                    CompletionField("A weather detail recorded was the", "temperature", ".")
                )),
                CompletionBlock("Why results vary", listOf(
                    CompletionField("Fewer bees were found near busy", "roads", "."),
                    CompletionField("The best food source was", "flowers", ".")
                )),
                CompletionBlock("Future work", listOf(
                    CompletionField("School pupils use a phone", "application", "."),
                    CompletionField("The long-term aim is to protect nesting", "sites", ".")
                ))
            )
            1 -> listOf(
                CompletionBlock("Purpose of the programme", listOf(
                    CompletionField("The programme began after repeated", "flooding", " damaged the low-lying fields."),
                    CompletionField("The main area measured was the river", "banks", ", where erosion was most visible."),
                    CompletionField("The data are stored by the local", "council", " so they can be checked each year.")
                )),
                CompletionBlock("Collecting information", listOf(
                    CompletionField("Water levels are measured with a", "gauge", " positioned near the bridge."),
                    CompletionField("Samples are taken from the river", "bed", "."),
                    CompletionField("Fish are counted at night using", "lamps", ".")
                )),
                CompletionBlock("Problems", listOf(
                    CompletionField("Winter access can be blocked by", "ice", "."),
                    CompletionField("Some equipment was damaged by", "vandalism", ".")
                )),
                CompletionBlock("Next stage", listOf(
                    CompletionField("The new system sends a text", "message", "."),
                    CompletionField("The priority is to improve water", "quality", ".")
                ))
            )
            2 -> listOf(
                CompletionBlock("First library", listOf(
                    CompletionField("The first library opened inside a former", "factory", " which was close to the market."),
                    CompletionField("Its funding came from a local", "merchant", " who supported education."),
                    CompletionField("The first collection mainly contained", "newspapers", " rather than fiction.")
                )),
                CompletionBlock("Changes in the twentieth century", listOf(
                    CompletionField("A children's area was added after a", "survey", " of local parents."),
                    CompletionField("The most popular adult subject was", "history", "."),
                    CompletionField("Late opening was introduced on", "Thursday", ".")
                )),
                CompletionBlock("Libraries today", listOf(
                    CompletionField("Computers can be booked online using a", "card", "."),
                    CompletionField("Quiet rooms are mainly used for", "study", ".")
                )),
                CompletionBlock("Main challenge", listOf(
                    CompletionField("Staff need training in digital", "skills", "."),
                    CompletionField("Success is measured by community", "use", ".")
                ))
            )
            // One answer here, 'dining room', is two words, which the two-word note instruction
            // allows.
            3 -> listOf(
                CompletionBlock("The original problem", listOf(
                    CompletionField("Most waste was found in the", "dining room", ", where pupils ate lunch."),
                    CompletionField("Food was weighed after each", "lunch", " service."),
                    CompletionField("The least popular item was", "soup", ", which had a strong flavour.")
                )),
                CompletionBlock("The trial", listOf(
                    CompletionField("Smaller portions were served on blue", "plates", " to make servings look fuller."),
                    CompletionField("Pupils chose meals using a", "tablet", "."),
                    CompletionField("Uneaten fruit was made into", "smoothies", ".")
                )),
                CompletionBlock("Results", listOf(
                    CompletionField("The largest reduction was in wasted", "bread", "."),
                    CompletionField("Teachers noticed less queueing", "time", ".")
                )),
                CompletionBlock("Recommendation", listOf(
                    CompletionField("Parents should be included in menu", "planning", "."),
                    CompletionField("The survey should be repeated every", "term", ".")
                ))
            )
            4 -> listOf(
                CompletionBlock("Why restoration was needed", listOf(
                    CompletionField("The old sea wall caused a loss of", "mud", ", which plants need to establish."),
                    CompletionField("The main bird affected was the", "curlew", ", which nests close to the ground."),
                    CompletionField("Local farmers feared higher", "costs", " for repairing fields.")
                )),
                CompletionBlock("First stage", listOf(
                    CompletionField("A new channel was cut through the", "bank", " to let tidal water enter."),
                    CompletionField("Water movement was checked with", "dyes", "."),
                    CompletionField("Young plants were grown in a", "nursery", ".")
                )),
                CompletionBlock("Monitoring", listOf(
                    CompletionField("The soil was tested for", "salt", "."),
                    CompletionField("Bird numbers were counted at", "dawn", ".")
                )),
                CompletionBlock("Long-term benefit", listOf(
                    CompletionField("The marsh can reduce wave", "energy", "."),
                    CompletionField("The visitor route uses raised", "paths", ".")
                ))
            )
            5 -> listOf(
                CompletionBlock("Early productions", listOf(
                    CompletionField("Sound effects were made using metal", "sheets", " to imitate thunder."),
                    CompletionField("Music was performed beside the", "stage", ", where musicians could see the actors."),
                    CompletionField("The audience sat under a glass", "roof", " above the auditorium.")
                )),
                CompletionBlock("Technical developments", listOf(
                    CompletionField("The first electrical system used", "wires", " hidden behind the curtains."),
                    CompletionField("Voices were amplified by a", "microphone", "."),
                    CompletionField("Recordings were stored on", "tape", ".")
                )),
                CompletionBlock("Current practice", listOf(
                    CompletionField("Designers test sound in an empty", "hall", "."),
                    CompletionField("The main concern is actor", "clarity", ".")
                )),
                CompletionBlock("Training", listOf(
                    CompletionField("Students learn basic", "editing", "."),
                    CompletionField("The best advice is to listen from every", "seat", ".")
                ))
            )
            6 -> listOf(
                CompletionBlock("Damage to the soil", listOf(
                    CompletionField("The main cause was heavy", "machinery", " moving across wet fields."),
                    CompletionField("The top layer was lost during", "rainfall", " in winter storms."),
                    CompletionField("Field edges became too", "dry", ", especially near drainage ditches.")
                )),
                CompletionBlock("Treatment", listOf(
                    CompletionField("The first crop planted was winter", "rye", " to hold the ground."),
                    CompletionField("Compost was delivered by local", "stables", "."),
                    CompletionField("Earthworms were counted in small", "holes", ".")
                )),
                CompletionBlock("Evidence of recovery", listOf(
                    CompletionField("Water entered the soil more", "quickly", "."),
                    CompletionField("There were fewer weeds after using", "mulch", ".")
                )),
                CompletionBlock("Advice", listOf(
                    CompletionField("Avoid leaving land completely", "bare", "."),
                    CompletionField("Share results with neighbouring", "farmers", ".")
                ))
            )
            7 -> listOf(
                CompletionBlock("Research question", listOf(
                    CompletionField("The focus was on family", "groups", " with young children."),
                    CompletionField("Visitors were observed for twenty", "minutes", " at a time."),
                    CompletionField("The first room studied was the", "gallery", " near the main entrance.")
                )),
                CompletionBlock("Findings", listOf(
                    CompletionField("Children preferred objects they could", "touch", " without a screen."),
                    CompletionField("Adults read labels after watching a", "film", "."),
                    CompletionField("Most questions were asked near the", "entrance", ".")
                )),
                CompletionBlock("New displays", listOf(
                    CompletionField("Instructions were written in plain", "language", "."),
                    CompletionField("Benches were placed beside large", "maps", ".")
                )),
                CompletionBlock("Evaluation", listOf(
                    CompletionField("Staff record comments in a", "notebook", "."),
                    CompletionField("The next study will include local", "schools", ".")
                ))
            )
            8 -> listOf(
                CompletionBlock("Background", listOf(
                    CompletionField("The first observations were made by a", "teacher", " working at the local school."),
                    CompletionField("Records were originally sent by", "post", " to a central office."),
                    CompletionField("The species studied most often was", "swallows", " arriving in the spring.")
                )),
                CompletionBlock("Recent evidence", listOf(
                    CompletionField("Birds were fitted with tiny", "rings", " around their legs."),
                    CompletionField("The main departure month was", "August", "."),
                    CompletionField("Arrival was affected by strong", "winds", ".")
                )),
                CompletionBlock("Unexpected finding", listOf(
                    CompletionField("Young birds stopped near a", "lake", "."),
                    CompletionField("Adults used a different", "route", ".")
                )),
                CompletionBlock("Practical action", listOf(
                    CompletionField("The plan is to protect feeding", "areas", "."),
                    CompletionField("Sightings are reported to a national", "database", ".")
                ))
            )
            else -> listOf(
                CompletionBlock("The problem", listOf(
                    CompletionField("Staff were interrupted mainly by", "messages", " from colleagues."),
                    CompletionField("The noisiest location was shared", "offices", ", especially near the printers."),
                    CompletionField("The most difficult time was the", "afternoon", ", after the lunch break.")
                )),
                CompletionBlock("The experiment", listOf(
                    CompletionField("Phones were placed in a small", "drawer", " during focused work."),
                    CompletionField("The quiet work period lasted", "forty", " minutes."),
                    CompletionField("Tasks were listed on a paper", "sheet", ".")
                )),
                CompletionBlock("Results", listOf(
                    CompletionField("Most staff finished work more", "quickly", "."),
                    CompletionField("Some staff missed important", "calls", ".")
                )),
                CompletionBlock("Recommendation", listOf(
                    CompletionField("Teams should agree a daily contact", "window", "."),
                    CompletionField("Rooms should be provided for focused", "work", ".")
                ))
            )
        }
        // year is 1970 + index % 50, for example 2017 for index 47, so it is never later than
        // 2019. It appears in both the title and the opening line.
        val year = 1970 + index % 50
        // The year is joined to the topic with a dash, giving 'Reducing food waste at Cedar Bay
        // schools — 1993' for index 23.
        val title = "$topic — $year"
        val filled = blocks
            .flatMap { it.fields }

        // As in Part 1, a wrong field count throws before any text is built.
        check(filled.size == 10) { "Listening Part 4 must contain exactly ten note fields." }

        val transcript = buildString {
            appendLine("Lecturer: Today I am going to talk about $title. This is based on a programme that has been developing since $year, and I will use the headings on your notes to organise the lecture.")

            blocks.forEachIndexed { sectionIndex, section ->
                val sequenceWord = when (sectionIndex) { 0 -> "First"; blocks.lastIndex -> "Finally"; else -> "Next" }
                // The word chosen above is 'First' for block 0, 'Finally' for the last block and
                // 'Next' for the rest; the 0 branch is tested first, so a single-block lecture
                // would say 'First'.
                appendLine("Lecturer: $sequenceWord, ${section.heading.lowercase()}.")
                section.fields.forEach { field ->
                    appendLine("Lecturer: ${field.label} ${completionValue(field.answer, field.trailingText)} This was confirmed in the local study, rather than being a general assumption.")
                }
                appendLine("Lecturer: That section is useful because it connects the evidence to the next stage of the programme.")
            }

            appendLine("Lecturer: To conclude, do not treat one observation as a final answer. Compare the same evidence over time, share it clearly with the community, and record any uncertainty in the results.")
        }.trim()

        // The numbers start at 31 to continue after Part 3 and follow the flattened field order.
        val questions = filled.mapIndexed { fieldIndex, field ->
            gap(
                fieldIndex + 31,
                PracticeQuestionKind.NOTE_COMPLETION,
                "Complete the notes below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.",
                completionPrompt(field.label, field.trailingText),
                field.answer
            )
        }

        val sections = mutableListOf<ListeningCompletionSection>()
        // Starts at 31 and advances once per field across all blocks, matching the question
        // numbers above.
        var number = 31
        blocks.forEach { block ->
            sections += ListeningCompletionSection(block.heading, block.fields.map { field ->
                ListeningCompletionRow(field.label, number++, field.trailingText)
            })
        }

        // The part title adds a 'Lecture: ' prefix, while the note sheet keeps the bare title.
        return ListeningPart(
            number = 4,
            title = "Lecture: $title",
            contextFa = "سخنرانی تک\u200cنفره با برگه\u0654 نوت\u200cبرداری ساختاریافته مانند IELTS",
            script = transcript,
            speakerNames = listOf("Lecturer"),
            questions = questions,
            source = source,
            completionPaper = ListeningCompletionPaper(
                title = title,
                instruction = "Complete the notes below. Write NO MORE THAN TWO WORDS AND/OR A NUMBER for each answer.",
                sections = sections
            )
        )
    }

    /**
     * One heading of a form or note sheet with the fields printed under it; Part 1 and Part 4 both
     * also speak the heading in lower case.
     */
    private data class CompletionBlock(
        val heading: String,
        val fields: List<CompletionField>
    )

    /**
     * label is the text before the gap, answer is the expected fill and trailingText is the text
     * after the gap; the empty default means nothing follows the gap.
     */
    private data class CompletionField(
        val label: String,
        val answer: String,
        val trailingText: String = ""
    )

    // Inserts a space before trailing text unless it already starts with whitespace or punctuation
    private fun completionValue(answer: String, trailingText: String): String {
        val trailing = when {
            // A blank trailing text, including one made only of spaces, adds nothing.
            trailingText.isBlank() -> ""
            // For example 'rye' with ' to hold the ground.' keeps its own leading space,
            // 'laboratory' with '.' gives 'laboratory.', and 'two' with 'hours' would gain a space
            // to give 'two hours'.
            !trailingText.first().isWhitespace() && trailingText.first() !in setOf('.', ',', ';', ':', '!', '?') -> " $trailingText"
            else -> trailingText
        }
        return "$answer$trailing"
    }

    /**
     * Reuses completionValue with an empty answer to get the same spacing, so ' nights' gives
     * 'They will stay for ____ nights' and '.' gives 'Each sample was checked in a ____.'.
     */
    private fun completionPrompt(label: String, trailingText: String): String {
        val trailing = if (trailingText.isBlank()) "" else completionValue("", trailingText)
        return "$label ____$trailing"
    }

    /**
     * General single-answer builder in which the caller chooses the kind and the instruction; it
     * serves diagram labels, multiple choice and matching in the listening parts as well as
     * passage 1's plan labels.
     */
    private fun option(number:Int,kind:PracticeQuestionKind,instruction:String,prompt:String,options:List<String>,answer:String)=PracticeQuestion(number,kind,instruction,prompt,options,listOf(answer),"گزینه درست: $answer")
    /**
     * Accepts one or more answers through vararg, so alternative spellings can be listed, and the
     * explanation joins them with ' / ', as in 'eleven / 11'. Called with no answers, it builds a
     * question whose accepted list is empty.
     */
    private fun gap(number:Int,kind:PracticeQuestionKind,instruction:String,prompt:String,vararg answers:String)=PracticeQuestion(number,kind,instruction,prompt,acceptedAnswers=answers.toList(),explanationFa="پاسخ درست: ${answers.joinToString(" / ")}")
}
