/*
 * Holds one suggested mission for a skill, defaulting to ten minutes.
 */
package com.example.data.remote

data class TwinMissionData(
    val skill: String = "",
    val titleFa: String = "",
    val reasonFa: String = "",
    val minutes: Int = 10
)
