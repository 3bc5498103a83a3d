/*
 * Pairs a skill name with a reason text; both default to empty strings.
 */
package com.example.data.remote

data class TwinEvidenceData(val skill: String = "", val reasonFa: String = "")
