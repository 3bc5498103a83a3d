/*
 * One season's league-group standings with promotion, stay and demotion rank bands.
 */
package com.example.data.remote

data class CompetitionLeague(
    val season: LeagueSeason = LeagueSeason(),
    val group: LeagueGroup = LeagueGroup(),
    val entries: List<CompetitionEntry> = emptyList(),
    val me: CompetitionEntry? = null,
    val promotionTop: Int = 5,
    val stayFrom: Int = 6,
    val stayTo: Int = 20,
    val demotionFrom: Int? = 21,
    val topLeague: Boolean = false,
    // ساعت سرور به میلی‌ثانیه؛ پیش‌فرض ساعت دستگاه است.
    val serverNowMs: Long = System.currentTimeMillis()
)
