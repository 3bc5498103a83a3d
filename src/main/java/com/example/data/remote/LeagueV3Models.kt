/*
 * Converts a league overview JSON response into LeagueV3Overview and its nested value types,
 * reading every field with the opt accessors so absent or mistyped fields never throw. The
 * top-level function reads the profile object and each array. Every array goes through the objects
 * helper, which turns a missing array into an empty list and drops any element that is not a JSON
 * object. Friends, incoming requests and outgoing requests all use toLeagueV3Friend, so those
 * three lists share the same field names and defaults.
 */
package com.example.data.remote

import org.json.JSONArray
import org.json.JSONObject

// Maps every JSON object in the array, skipping entries that are not objects.
private fun <T> JSONArray?.objects(transform: (JSONObject) -> T?): List<T> {
    // A missing or non-array field arrives here as null because optJSONArray returns null, so
    // callers get an empty list instead of an exception.
    if (this == null) return emptyList()
    return buildList {
        for (index in 0 until length()) {
            // optJSONObject gives null for elements that are not objects, and a transform that
            // returns null also skips the entry; for example, [{...}, 5, null] yields a single
            // item.
            optJSONObject(index)?.let(transform)?.let(::add)
        }
    }
}

fun JSONObject.toLeagueV3Overview(): LeagueV3Overview {
    // An absent or non-object profile falls back to an empty object, so every profile field takes
    // its opt default: empty strings, zero counters and the fixed default name.
    val profileJson = optJSONObject("profile") ?: JSONObject()
    val profile = LeagueV3Profile(
        userId = profileJson.optString("userId"),
        publicCode = profileJson.optString("publicCode"),
        name = profileJson.optString("name", "کاربر باندیو"),
        totalXp = profileJson.optInt("totalXp"),
        currentStreak = profileJson.optInt("currentStreak"),
        currentLeague = profileJson.optInt("currentLeague"),
    )
    // Missing numeric fields become 0 through optInt and optLong, but optDouble yields NaN, so
    // absent challenge target or progress values arrive as NaN rather than zero.
    return LeagueV3Overview(
        profile = profile,
        members = optJSONArray("members").objects { item ->
            LeagueV3Member(
                userId = item.optString("userId"),
                name = item.optString("name", "کاربر باندیو"),
                rank = item.optInt("rank"),
                xp = item.optInt("xp"),
                studySeconds = item.optInt("studySeconds"),
                streak = item.optInt("streak"),
                avatarSeed = item.optString("avatarSeed"),
                isSelf = item.optBoolean("isSelf"),
                friendStatus = item.optString("friendStatus", "none"),
                friendshipId = item.optString("friendshipId"),
            )
        },
        friends = optJSONArray("friends").objects { item ->
            item.toLeagueV3Friend()
        },
        incomingRequests = optJSONArray("incomingRequests").objects { item ->
            item.toLeagueV3Friend()
        },
        outgoingRequests = optJSONArray("outgoingRequests").objects { item ->
            item.toLeagueV3Friend()
        },
        challenges = optJSONArray("challenges").objects { item ->
            LeagueV3Challenge(
                id = item.optString("id"),
                friendshipId = item.optString("friendshipId"),
                title = item.optString("title"),
                kind = item.optString("kind"),
                targetValue = item.optDouble("targetValue"),
                status = item.optString("status"),
                startsAtMs = item.optLong("startsAtMs"),
                endsAtMs = item.optLong("endsAtMs"),
                opponentUserId = item.optString("opponentUserId"),
                opponentName = item.optString("opponentName", "دوست باندیو"),
                myProgress = item.optDouble("myProgress"),
                opponentProgress = item.optDouble("opponentProgress"),
                createdByMe = item.optBoolean("createdByMe"),
                canAccept = item.optBoolean("canAccept"),
                canDelete = item.optBoolean("canDelete", true),
                winnerUserId = item.optString("winnerUserId"),
            )
        },
        notifications = optJSONArray("notifications").objects { item ->
            LeagueV3Notification(
                id = item.optLong("id"),
                type = item.optString("type"),
                title = item.optString("title"),
                body = item.optString("body"),
                actionUrl = item.optString("actionUrl"),
                read = item.optBoolean("read"),
                createdAt = item.optString("createdAt"),
            )
        },
        unreadCount = optInt("unreadCount"),
        achievements = optJSONArray("achievements").objects { item ->
            LeagueV3Achievement(
                id = item.optString("id"),
                title = item.optString("title"),
                description = item.optString("description"),
                icon = item.optString("icon", "🏅"),
                unlockedAt = item.optString("unlockedAt"),
            )
        },
    )
}

/**
 * Missing keys become empty strings or zero, except name, which gets the same fixed default as the
 * profile and the members.
 */
private fun JSONObject.toLeagueV3Friend(): LeagueV3Friend =
    LeagueV3Friend(
        friendshipId = optString("friendshipId"),
        userId = optString("userId"),
        name = optString("name", "کاربر باندیو"),
        avatarSeed = optString("avatarSeed"),
        xp = optInt("xp"),
        streak = optInt("streak"),
    )
