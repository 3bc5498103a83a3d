/*
 * Lists the question formats a practice question can take, each paired with the label text shown
 * for it.
 */
package com.example.data.model

/**
 * labelFa holds each format's display text, and all fifteen labels here are in English.
 */
enum class PracticeQuestionKind(val labelFa: String) {
    MULTIPLE_CHOICE("Multiple choice"),
    TRUE_FALSE_NOT_GIVEN("True / False / Not Given"),
    YES_NO_NOT_GIVEN("Yes / No / Not Given"),
    MATCHING_HEADINGS("Matching headings"),
    MATCHING_INFORMATION("Matching information"),
    MATCHING_FEATURES("Matching features"),
    MATCHING_ENDINGS("Matching sentence endings"),
    FORM_COMPLETION("Form completion"),
    NOTE_COMPLETION("Note completion"),
    TABLE_COMPLETION("Table completion"),
    FLOW_CHART_COMPLETION("Flow-chart completion"),
    /**
     * One constant covers both diagram and map labelling tasks.
     */
    DIAGRAM_LABEL_COMPLETION("Diagram / map labelling"),
    SUMMARY_COMPLETION("Summary completion"),
    SENTENCE_COMPLETION("Sentence completion"),
    SHORT_ANSWER("Short answer")
}
