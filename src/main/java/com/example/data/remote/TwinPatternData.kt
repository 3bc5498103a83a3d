/*
 * Holds one observed issue for a skill and question type, with its evidence.
 */
package com.example.data.remote

data class TwinPatternData(
    val skill: String = "",
    val questionType: String = "",
    val issueFa: String = "",
    val evidenceFa: String = ""
)
