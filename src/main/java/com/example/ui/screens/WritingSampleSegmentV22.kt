/*
 * Holds one sentence with its joined role labels, as built by WritingExactStructureV12.
 */
package com.example.ui.screens

internal data class WritingSampleSegmentV22(val labelEn: String, val labelFa: String, val text: String)
