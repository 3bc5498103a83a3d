package com.example.ui.screens

/**
 * Private to this file, so only code here can name these sections.
 */
internal enum class StudySection { Today, Review, Boxes, Library }
