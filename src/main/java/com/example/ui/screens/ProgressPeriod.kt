package com.example.ui.screens

/**
 * title is display text, and ordinals follow Week, Month, All.
 */
private enum class ProgressPeriod(val title: String) {
    Week("هفته"), Month("ماه"), All("همه")
}
