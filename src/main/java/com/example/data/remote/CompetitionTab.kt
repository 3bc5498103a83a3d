/*
 * Enumerates four competition tabs, each carrying a Persian title string.
 */
package com.example.data.remote

enum class CompetitionTab(val titleFa: String) {
    League("لیگ"),
    Friends("دوستان"),
    Challenges("چالش\u200cها"),
    Achievements("نشان\u200cها")
}
