/*
 * Converts the competition API's JSON responses into Kotlin model objects, using org.json opt
 * getters so that missing keys yield defaults instead of exceptions. toCompetitionBootstrap is the
 * top-level entry point: it walks the nested objects, substitutes empty objects and arrays for
 * absent ones, and hands the pieces to the entry, totals, friends, challenge and achievement
 * mappers. Every array field goes through objectList, which drops elements that are not objects.
 * Most counts and durations are clamped to zero or above, while a few fields become null when
 * absent or non-positive.
 */
package com.example.data.remote

import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps one leaderboard row, clamping negative counts to 0. A blank displayName also falls back to
 * the fixed default, not just a missing one. activeSeconds stays null unless the key is present
 * and non-null, so absence is kept distinct from 0. rankChange is not clamped and may be negative.
 */
fun JSONObject.toCompetitionEntry(): CompetitionEntry =
    CompetitionEntry(
        rank = optInt("rank", 0).coerceAtLeast(0),
        displayName = optString("displayName", "کاربر باندیو").ifBlank { "کاربر باندیو" },
        league = optString("league", "Bronze"),
        studyScore = optInt("studyScore", 0).coerceAtLeast(0),
        activeSeconds = if (has("activeSeconds") && !isNull("activeSeconds")) optLong("activeSeconds").coerceAtLeast(0) else null,
        currentStreak = optInt("currentStreak", 0).coerceAtLeast(0),
        completedLessons = optInt("completedLessons", 0).coerceAtLeast(0),
        rankChange = optInt("rankChange", 0),
        gapToPrevious = optInt("gapToPrevious", 0).coerceAtLeast(0),
        isMe = optBoolean("isMe", false),
        title = optString("title", ""),
    )

/**
 * Missing or negative values become 0, so an empty object yields all zeros; toCompetitionBootstrap
 * relies on this when totalsSeconds is absent.
 */
fun JSONObject.toCompetitionTotals(): CompetitionTotals =
    CompetitionTotals(
        dailySeconds = optLong("daily", 0).coerceAtLeast(0),
        weeklySeconds = optLong("weekly", 0).coerceAtLeast(0),
        monthlySeconds = optLong("monthly", 0).coerceAtLeast(0),
    )

/**
 * Keeps only the elements that are JSON objects, in their original order. For example, [{...}, 5,
 * null, {...}] yields two objects, and an empty array yields an empty list.
 */
private fun JSONArray.objectList(): List<JSONObject> =
    buildList { for (i in 0 until length()) optJSONObject(i)?.let { add(it) } }

/**
 * Unlike toCompetitionEntry, a blank displayName is kept as is, and only a missing key gets the
 * default. A missing id or status reads as an empty string.
 */
private fun JSONObject.toFriendship(): Friendship =
    Friendship(
        id = optString("id"),
        displayName = optString("displayName", "کاربر باندیو"),
        status = optString("status"),
        incoming = optBoolean("incoming"),
    )

/**
 * Missing doubles read as NaN and a missing endsAtMs as 0. A missing, blank or JSON null winner
 * becomes null.
 */
private fun JSONObject.toFriendChallenge(): FriendChallenge =
    FriendChallenge(
        id = optString("id"),
        friendshipId = optString("friendshipId"),
        kind = optString("kind"),
        target = optDouble("target"),
        endsAtMs = optLong("endsAtMs"),
        status = optString("status"),
        incoming = optBoolean("incoming"),
        opponentName = optString("opponentName", "دوست باندیو"),
        myProgress = optDouble("myProgress"),
        opponentProgress = optDouble("opponentProgress"),
        winner = optString("winner").takeIf { it.isNotBlank() && it != "null" },
    )

/**
 * The period is matched against CompetitionPeriod.apiValue. An unknown or missing value, such as
 * "yearly", falls back to Weekly. Each missing array becomes an empty list.
 */
fun JSONObject.toCompetitionFriends(): CompetitionFriends =
    CompetitionFriends(
        period = CompetitionPeriod.entries.firstOrNull { it.apiValue == optString("period") }
            ?: CompetitionPeriod.Weekly,
        leaderboard = (optJSONArray("leaderboard") ?: JSONArray()).objectList().map { it.toCompetitionEntry() },
        friendships = (optJSONArray("friendships") ?: JSONArray()).objectList().map { it.toFriendship() },
        challenges = (optJSONArray("challenges") ?: JSONArray()).objectList().map { it.toFriendChallenge() },
    )

/**
 * Each nested lookup falls back to an empty JSONObject, so the mapping below needs no null checks
 * and absent sections just produce defaults. profile, leagueSummary, rules and totalsSeconds are
 * read under "me", while league, challenges, achievements and friends sit at the top level.
 */
fun JSONObject.toCompetitionBootstrap(): CompetitionBootstrap {
    val me = optJSONObject("me") ?: JSONObject()
    val profile = me.optJSONObject("profile") ?: JSONObject()
    val privacy = profile.optJSONObject("privacy") ?: JSONObject()
    val league = optJSONObject("league") ?: JSONObject()
    val season = league.optJSONObject("season") ?: JSONObject()
    val group = league.optJSONObject("group") ?: JSONObject()
    val promotion = league.optJSONObject("promotion") ?: JSONObject()
    val challenges = optJSONObject("challenges") ?: JSONObject()
    val achievements = optJSONObject("achievements") ?: JSONObject()
    val friends = optJSONObject("friends") ?: JSONObject()
    val leagueSummary = me.optJSONObject("leagueSummary") ?: JSONObject()
    val rules = me.optJSONObject("rules") ?: JSONObject()

    // A weeklyRank of 0 or below becomes null. demotionFrom is null when the key is JSON null or
    // missing, since a missing key reads as 0 and fails the positive check, so only a positive
    // value survives. idlePauseSeconds defaults to 180 and is clamped to 120..300, so 60 becomes
    // 120 and 600 becomes 300. serverNowMs falls back to the device clock. When the promotion
    // section is absent, the zones default to top 5 and stay 6–20.
    return CompetitionBootstrap(
        profile = CompetitionProfile(
            publicCode = profile.optString("publicCode"),
            displayName = profile.optString("displayName", "کاربر باندیو"),
            currentLeague = profile.optString("currentLeague", "Bronze"),
            highestLeague = profile.optString("highestLeague", "Bronze"),
            weeklyRank = profile.optInt("weeklyRank").takeIf { it > 0 },
            weeklyXp = profile.optInt("weeklyXp").coerceAtLeast(0),
            totalXp = profile.optInt("totalXp").coerceAtLeast(0),
            totalStudySeconds = profile.optLong("totalStudySeconds").coerceAtLeast(0),
            activeDays = profile.optInt("activeDays").coerceAtLeast(0),
            currentStreak = profile.optInt("currentStreak").coerceAtLeast(0),
            longestStreak = profile.optInt("longestStreak").coerceAtLeast(0),
            streakShields = profile.optInt("streakShields").coerceAtLeast(0),
            streakSecondsNeededToday = profile.optLong("streakSecondsNeededToday").coerceAtLeast(0),
            achievementCount = profile.optInt("achievements").coerceAtLeast(0),
            title = profile.optString("title"),
            profileFrame = profile.optString("profileFrame"),
            privacy = CompetitionPrivacy(
                nameMode = privacy.optString("nameMode", "first"),
                alias = privacy.optString("alias"),
                showGlobal = privacy.optBoolean("showGlobal", true),
                showFriends = privacy.optBoolean("showFriends", true),
                showTime = privacy.optBoolean("showTime", true),
            ),
        ),
        league = CompetitionLeague(
            season = LeagueSeason(
                id = season.optString("id"),
                title = season.optString("title"),
                startsAtMs = season.optLong("startsAtMs"),
                endsAtMs = season.optLong("endsAtMs"),
                remainingSeconds = season.optLong("remainingSeconds").coerceAtLeast(0),
            ),
            group = LeagueGroup(
                id = group.optString("id"),
                league = group.optString("league", "Bronze"),
                leagueLevel = group.optInt("leagueLevel"),
                number = group.optInt("number", 1),
                activityBand = group.optString("activityBand", "new"),
                size = group.optInt("size"),
            ),
            entries = (league.optJSONArray("entries") ?: JSONArray()).objectList().map { it.toCompetitionEntry() },
            me = league.optJSONObject("me")?.toCompetitionEntry(),
            promotionTop = promotion.optInt("top", 5),
            stayFrom = promotion.optInt("stayFrom", 6),
            stayTo = promotion.optInt("stayTo", 20),
            demotionFrom = promotion.takeIf { !promotion.isNull("demotionFrom") }?.optInt("demotionFrom")?.takeIf { it > 0 },
            topLeague = promotion.optBoolean("topLeague"),
            serverNowMs = league.optLong("serverNowMs", System.currentTimeMillis()),
        ),
        totals = me.optJSONObject("totalsSeconds")?.toCompetitionTotals() ?: JSONObject().toCompetitionTotals(),
        gapToPrevious = leagueSummary.optInt("gapToPrevious").coerceAtLeast(0),
        leagueEndsAtMs = leagueSummary.optLong("endsAtMs"),
        idlePauseSeconds = rules.optInt("idlePauseSeconds", 180).coerceIn(120, 300),
        dailyChallenges = (challenges.optJSONArray("daily") ?: JSONArray()).objectList().map { it.toBootstrapChallenge() },
        weeklyChallenges = (challenges.optJSONArray("weekly") ?: JSONArray()).objectList().map { it.toBootstrapChallenge() },
        achievements = (achievements.optJSONArray("achievements") ?: JSONArray()).objectList().map { it.toBootstrapAchievement() },
        friends = friends.toCompetitionFriends(),
    )
}

/**
 * Missing doubles read as NaN and missing ints as 0. Nothing is clamped, so progressPercent and
 * rewardXp pass through exactly as sent.
 */
private fun JSONObject.toBootstrapChallenge(): CompetitionChallenge =
    CompetitionChallenge(
        id = optString("id"),
        cadence = optString("cadence"),
        kind = optString("kind"),
        title = optString("title"),
        description = optString("description"),
        difficulty = optString("difficulty"),
        target = optDouble("target"),
        progress = optDouble("progress"),
        progressPercent = optInt("progressPercent"),
        rewardXp = optInt("rewardXp"),
        rewardType = optString("rewardType"),
        status = optString("status"),
    )

/**
 * Missing target and progress read as NaN. The icon falls back to a fixed emoji only when the key
 * is absent.
 */
private fun JSONObject.toBootstrapAchievement(): CompetitionAchievement =
    CompetitionAchievement(
        id = optString("id"),
        title = optString("title"),
        description = optString("description"),
        icon = optString("icon", "🏅"),
        target = optDouble("target"),
        progress = optDouble("progress"),
        unlocked = optBoolean("unlocked"),
        rewardType = optString("rewardType"),
        rewardValue = optString("rewardValue"),
    )
