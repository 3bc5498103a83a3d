/*
 * Pages of the learning section, listed in declared order.
 */
package com.example.ui.screens

internal enum class LearnPage { Home, Roadmap, Lessons, Skills, Progress, Settings }
