/*
 * Pairs labelEn and labelFa with one piece of sample text.
 */
package com.example.ui.screens

internal data class WritingSampleSegmentV21(val labelEn: String, val labelFa: String, val text: String)
