package com.example.ui.screens

/**
 * Ordinals and entries follow declaration order, so reordering changes both.
 */
private enum class LearnPage { Home, Roadmap, Lessons, Skills, Progress, Settings }
