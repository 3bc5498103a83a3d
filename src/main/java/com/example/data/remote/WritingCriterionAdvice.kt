/*
 * Groups four Fa-suffixed advice strings into one immutable value; any field left out when
 * constructing it defaults to an empty string.
 */
package com.example.data.remote

data class WritingCriterionAdvice(
    val taskFa: String = "",
    val coherenceFa: String = "",
    val lexicalFa: String = "",
    val grammarFa: String = ""
)
