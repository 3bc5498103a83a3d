package com.example.ui.screens

/**
 * The study screen's sections.
 */
internal enum class StudySection { Today, Review, Boxes, Library }
