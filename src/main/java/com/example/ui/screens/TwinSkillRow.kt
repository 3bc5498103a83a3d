/*
 * Holds one skill's attempt count with an optional accuracy and average band.
 */
package com.example.ui.screens

import com.example.data.model.IeltsSkill

internal data class TwinSkillRow(
    val skill: IeltsSkill,
    val attempts: Int,
    val accuracy: Int?,
    val averageBand: Double?
)
