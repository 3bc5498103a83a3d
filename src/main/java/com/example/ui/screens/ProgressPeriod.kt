/*
 * Time ranges for progress views, each with a display title.
 */
package com.example.ui.screens

internal enum class ProgressPeriod(val title: String) {
    Week("هفته"), Month("ماه"), All("همه")
}
