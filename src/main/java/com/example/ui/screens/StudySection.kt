package com.example.ui.screens

/**
 * Private to this file, so only code here can name these sections.
 */
private enum class StudySection { Today, Review, Boxes, Library }
