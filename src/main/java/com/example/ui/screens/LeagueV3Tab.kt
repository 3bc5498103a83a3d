/*
 * Tabs of the league screen, each with a display label.
 */
package com.example.ui.screens

internal enum class LeagueV3Tab(val label: String) {
    League("لیگ"), Friends("دوستان"), Challenges("چالش‌ها"), Achievements("نشان‌ها")
}
