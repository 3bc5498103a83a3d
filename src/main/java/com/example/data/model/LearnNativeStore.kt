/*
 * Keeps a learner's profile, placement result and per-lesson progress in one private
 * SharedPreferences file, and turns them into a JSON document for cloud sync and back. Every local
 * write goes through touch, which stamps learn_updated_at. exportCloudState sends that stamp as
 * _sync.updatedAt, and mergeCloudState compares it with the remote one. Placement time is held
 * twice: as epoch millis under placement_completed_at and as a UTC ISO string inside the stored
 * placement JSON, and nowIso and parseTime convert between the two forms. mergeCloudState collects
 * all its changes on a single editor and applies them once at the end.
 */
package com.example.data.model

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

class LearnNativeStore(context: Context) {
    /**
     * All keys used by this class live in this one file, so clearing it in resetLearnProgress
     * removes every stored value at once.
     */
    private val prefs = context.getSharedPreferences("bandivo_learn_native_v1", Context.MODE_PRIVATE)

    /**
     * Formats epoch millis as UTC with milliseconds and a literal Z; for example 0 becomes
     * 1970-01-01T00:00:00.000Z. A new SimpleDateFormat is built on each call, so no formatter
     * instance is shared between calls.
     */
    private fun nowIso(value: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(value))

    /**
     * Returns 0 for null, blank or unparseable text, and callers treat 0 as no known time.
     */
    private fun parseTime(value: String?): Long {
        if (value.isNullOrBlank()) return 0L
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ssXXX"
        )
        // The patterns are tried in order and the first that parses wins. A timestamp without a
        // fraction fails the first pattern and is read by the second. The third accepts an
        // explicit offset such as +03:30 and still yields UTC millis.
        for (pattern in patterns) {
            // parse throws ParseException on a mismatch, and runCatching turns that into null so
            // the loop moves on to the next pattern.
            val parsed = runCatching {
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(value)?.time
            }.getOrNull()
            if (parsed != null) return parsed
        }
        return 0L
    }

    /**
     * Puts the current wall-clock time on the caller's editor, so the stamp is committed together
     * with the change it marks. The caller must still apply the returned editor.
     */
    private fun touch(editor: android.content.SharedPreferences.Editor): android.content.SharedPreferences.Editor =
        editor.putLong("learn_updated_at", System.currentTimeMillis())

    /**
     * Missing keys fall back to level A2, source temporary, band 7.0, 45 minutes and large font
     * off. A stored blank name also falls back to defaultName. targetBand is kept as the raw long
     * bits of a Double because SharedPreferences has no double type, and the default bits decode
     * back to 7.0.
     */
    fun profile(defaultName: String = "زبان‌آموز بندیو"): LearnProfile = LearnProfile(
        name = prefs.getString("name", defaultName)?.takeIf { it.isNotBlank() } ?: defaultName,
        currentLevel = prefs.getString("current_level", "A2") ?: "A2",
        levelSource = prefs.getString("level_source", "temporary") ?: "temporary",
        targetBand = Double.fromBits(prefs.getLong("target_band", 7.0.toRawBits())),
        dailyMinutes = prefs.getInt("daily_minutes", 45),
        largeFont = prefs.getBoolean("large_font", false)
    )

    /**
     * Values are stored as given. Only mergeCloudState clamps targetBand and dailyMinutes.
     */
    fun saveProfile(profile: LearnProfile) {
        touch(prefs.edit()
            .putString("name", profile.name)
            .putString("current_level", profile.currentLevel)
            .putString("level_source", profile.levelSource)
            .putLong("target_band", profile.targetBand.toRawBits())
            .putInt("daily_minutes", profile.dailyMinutes)
            .putBoolean("large_font", profile.largeFont)).apply()
    }

    /**
     * Besides storing the result, this overwrites current_level and marks level_source as coming
     * from placement, replacing whatever level was set before.
     */
    fun savePlacement(result: LearnPlacementResult) {
        val completedAt = System.currentTimeMillis()
        // Below A1 becomes A1, C1 is lowered to B2, and any other level is copied unchanged, so B1
        // stays B1. mergeCloudState repeats this same mapping.
        val approximateCurrentLevel = when (result.overallLevel) {
            "Below A1" -> "A1"
            "C1" -> "B2"
            else -> result.overallLevel
        }
        // completedAt carries the same instant as placement_completed_at, so an exported placement
        // keeps its time and a merge can compare it.
        val payload = JSONObject()
            .put("overallLevel", result.overallLevel)
            .put("readingLevel", result.readingLevel)
            .put("listeningLevel", result.listeningLevel)
            .put("theta", result.theta)
            .put("se", result.se)
            .put("readingSe", result.readingSe)
            .put("listeningSe", result.listeningSe)
            .put("confidence", result.confidence)
            .put("answered", result.answered)
            .put("readingAnswered", result.readingAnswered)
            .put("listeningAnswered", result.listeningAnswered)
            .put("durationSeconds", result.durationSeconds)
            .put("completedAt", nowIso(completedAt))
        touch(prefs.edit()
            .putString("placement_result", payload.toString())
            .putLong("placement_completed_at", completedAt)
            .putString("current_level", approximateCurrentLevel)
            .putString("level_source", "adaptive_placement_v1")).apply()
    }

    /**
     * Returns null when nothing is stored, or when any field is missing or has the wrong type,
     * because the get accessors throw JSONException and runCatching catches it. completedAt is not
     * carried into the result.
     */
    fun placementResult(): LearnPlacementResult? {
        val raw = prefs.getString("placement_result", null) ?: return null
        return runCatching {
            val payload = JSONObject(raw)
            LearnPlacementResult(
                overallLevel = payload.getString("overallLevel"),
                readingLevel = payload.getString("readingLevel"),
                listeningLevel = payload.getString("listeningLevel"),
                theta = payload.getDouble("theta"),
                se = payload.getDouble("se"),
                readingSe = payload.getDouble("readingSe"),
                listeningSe = payload.getDouble("listeningSe"),
                confidence = payload.getString("confidence"),
                answered = payload.getInt("answered"),
                readingAnswered = payload.getInt("readingAnswered"),
                listeningAnswered = payload.getInt("listeningAnswered"),
                durationSeconds = payload.getLong("durationSeconds")
            )
        }.getOrNull()
    }

    /**
     * Missing fields read as 0. If the stored text is not valid JSON, or any entry is not an
     * object, the whole map comes back empty rather than partly filled.
     */
    fun progress(): Map<String, LearnLessonProgress> {
        val raw = prefs.getString("lesson_progress", "{}") ?: "{}"
        return runCatching {
            val payload = JSONObject(raw)
            buildMap {
                payload.keys().forEach { key ->
                    val item = payload.getJSONObject(key)
                    put(key, LearnLessonProgress(
                        mastery = item.optInt("mastery", 0),
                        attempts = item.optInt("attempts", 0),
                        lastScore = item.optInt("lastScore", 0)
                    ))
                }
            }
        }.getOrDefault(emptyMap())
    }

    /**
     * mastery keeps the best score seen, lastScore always takes the new score, and attempts grows
     * by one. For example, stored 70/2 attempts followed by a score of 55 gives mastery 70, 3
     * attempts and lastScore 55.
     */
    fun recordLessonResult(lessonId: String, mastery: Int) {
        val current = progress().toMutableMap()
        val previous = current[lessonId] ?: LearnLessonProgress()
        current[lessonId] = LearnLessonProgress(
            mastery = maxOf(previous.mastery, mastery),
            attempts = previous.attempts + 1,
            lastScore = mastery
        )
        // The whole map is serialised again and replaces the stored string.
        val payload = JSONObject()
        current.forEach { (id, item) ->
            payload.put(id, JSONObject()
                .put("mastery", item.mastery)
                .put("attempts", item.attempts)
                .put("lastScore", item.lastScore))
        }
        touch(prefs.edit().putString("lesson_progress", payload.toString())).apply()
    }

    fun exportCloudState(defaultName: String = "زبان‌آموز بندیو"): JSONObject {
        val profile = profile(defaultName)
        val profileJson = JSONObject()
            .put("name", profile.name)
            .put("currentLevel", profile.currentLevel)
            .put("levelSource", profile.levelSource)
            .put("targetBand", profile.targetBand)
            .put("dailyMinutes", profile.dailyMinutes)
            .put("largeFont", profile.largeFont)

        // The stored JSON is used directly instead of going through progress(), so entries pass
        // through unchanged, extra fields included.
        val progressJson = runCatching {
            JSONObject(prefs.getString("lesson_progress", "{}") ?: "{}")
        }.getOrDefault(JSONObject())

        // A lesson counts as completed at mastery 80 or more, the same threshold mergeCloudState
        // raises completed lessons to.
        val completedLessons = JSONArray()
        progressJson.keys().forEach { lessonId ->
            val item = progressJson.optJSONObject(lessonId)
            if ((item?.optInt("mastery", 0) ?: 0) >= 80) completedLessons.put(lessonId)
        }

        // If this device has never written anything, the export carries the current time as its
        // updatedAt.
        val lastUpdated = prefs.getLong("learn_updated_at", 0L).takeIf { it > 0 } ?: System.currentTimeMillis()
        return JSONObject()
            .put("profile", profileJson)
            .put("preferences", JSONObject().put("largeFont", profile.largeFont))
            .put("lessonProgress", progressJson)
            .put("completedLessons", completedLessons)
            .put("_sync", JSONObject()
                .put("updatedAt", nowIso(lastUpdated))
                .put("schema", 2)
                .put("client", "android-native-v5436"))
            .apply {
                // The placement is attached only when its stored text parses. A missing
                // completedAt is filled from placement_completed_at, or from lastUpdated when that
                // key is absent.
                prefs.getString("placement_result", null)?.let { raw ->
                    runCatching { JSONObject(raw) }.getOrNull()?.let { placement ->
                        if (placement.optString("completedAt").isBlank()) {
                            placement.put("completedAt", nowIso(prefs.getLong("placement_completed_at", lastUpdated)))
                        }
                        put("placementResult", placement)
                    }
                }
            }
    }

    /**
     * Returns whether local data was changed. An empty remote object returns false without
     * writing; otherwise the editor is applied even when nothing changed.
     */
    fun mergeCloudState(remote: JSONObject, defaultName: String = "زبان‌آموز بندیو"): Boolean {
        if (remote.length() == 0) return false
        var changed = false
        val editor = prefs.edit()
        val currentUpdatedAt = prefs.getLong("learn_updated_at", 0L)
        // A missing or unparseable remote stamp parses to 0.
        val remoteUpdatedAt = parseTime(remote.optJSONObject("_sync")?.optString("updatedAt"))

        // The remote profile wins when its stamp is not older than the local one, with ties going
        // to remote, or when the local stamp was never set.
        remote.optJSONObject("profile")?.let { remoteProfile ->
            if (remoteUpdatedAt >= currentUpdatedAt || currentUpdatedAt == 0L) {
                val current = profile(defaultName)
                // Blank remote strings keep the local value. targetBand is clamped to 5.0–9.0 and
                // dailyMinutes to 15–180, so a remote 240 becomes 180. largeFont is read from
                // profile first, then from preferences, then from the local value.
                val next = LearnProfile(
                    name = remoteProfile.optString("name", current.name).takeIf { it.isNotBlank() } ?: current.name,
                    currentLevel = remoteProfile.optString("currentLevel", current.currentLevel)
                        .takeIf { it.isNotBlank() } ?: current.currentLevel,
                    levelSource = remoteProfile.optString("levelSource", current.levelSource)
                        .takeIf { it.isNotBlank() } ?: current.levelSource,
                    targetBand = remoteProfile.optDouble("targetBand", current.targetBand).coerceIn(5.0, 9.0),
                    dailyMinutes = remoteProfile.optInt("dailyMinutes", current.dailyMinutes).coerceIn(15, 180),
                    largeFont = remoteProfile.optBoolean("largeFont", remote.optJSONObject("preferences")?.optBoolean("largeFont", current.largeFont) ?: current.largeFont)
                )
                changed = next.name != current.name ||
                    next.currentLevel != current.currentLevel ||
                    next.levelSource != current.levelSource ||
                    next.targetBand != current.targetBand ||
                    next.dailyMinutes != current.dailyMinutes ||
                    next.largeFont != current.largeFont
                editor.putString("name", next.name)
                    .putString("current_level", next.currentLevel)
                    .putString("level_source", next.levelSource)
                    .putLong("target_band", next.targetBand.toRawBits())
                    .putInt("daily_minutes", next.dailyMinutes)
                    .putBoolean("large_font", next.largeFont)
            }
        }

        remote.optJSONObject("placementResult")?.let { remotePlacement ->
            val remoteCompletedMs = parseTime(remotePlacement.optString("completedAt"))
            // The local time comes from placement_completed_at, then from completedAt inside the
            // stored JSON, and is 0 when neither is available.
            val localCompletedMs = prefs.getLong("placement_completed_at", 0L).takeIf { it > 0L }
                ?: runCatching {
                    parseTime(JSONObject(prefs.getString("placement_result", "{}") ?: "{}").optString("completedAt"))
                }.getOrDefault(0L)
            // Only a strictly newer remote placement, or one on a device with none, is written, so
            // a tie keeps a level the user chose after that placement.
            if ((remoteCompletedMs > localCompletedMs || localCompletedMs == 0L) && remotePlacement.optString("overallLevel").isNotBlank()) {
                val approximateCurrentLevel = when (remotePlacement.optString("overallLevel")) {
                    "Below A1" -> "A1"
                    "C1" -> "B2"
                    else -> remotePlacement.optString("overallLevel", "A2")
                }
                // The remote time is used when known, otherwise the local time, otherwise now.
                val completedMs = remoteCompletedMs.takeIf { it > 0L } ?: localCompletedMs.takeIf { it > 0L } ?: System.currentTimeMillis()
                editor.putString("placement_result", remotePlacement.toString())
                    .putLong("placement_completed_at", completedMs)
                    .putString("current_level", approximateCurrentLevel)
                    .putString("level_source", "adaptive_placement_v1")
                // If both times are 0, the placement is still written but this step does not
                // report a change.
                changed = changed || remoteCompletedMs > localCompletedMs
            }
        }

        // Remote entries are merged into the local map, which starts from the stored progress.
        val progress = progress().toMutableMap()
        remote.optJSONObject("lessonProgress")?.let { remoteProgress ->
            val maxProgressEntries = 2_000
            var processed = 0
            remoteProgress.keys().forEach { lessonId ->
                if (processed >= maxProgressEntries) return@forEach
                processed += 1
                val remoteItem = remoteProgress.optJSONObject(lessonId) ?: return@forEach
                val local = progress[lessonId] ?: LearnLessonProgress()
                // mastery falls back to bestMastery, then to 0.
                val remoteMastery = remoteItem.optInt("mastery", remoteItem.optInt("bestMastery", 0))
                // For example, local 80 with 3 attempts against remote 80 with 5 takes remote,
                // while remote 75 with 9 attempts leaves local unchanged.
                val remoteAttempts = remoteItem.optInt("attempts", 0)
                // Remote entry wins on higher mastery, or equal mastery with more attempts.
                if (remoteMastery > local.mastery || (remoteMastery == local.mastery && remoteAttempts > local.attempts)) {
                    progress[lessonId] = LearnLessonProgress(
                        mastery = remoteMastery,
                        attempts = remoteAttempts,
                        lastScore = remoteItem.optInt("lastScore", remoteMastery)
                    )
                    changed = true
                }
            }
        }
        // Each listed lesson below 80 is raised to exactly 80, with at least 1 attempt and a
        // lastScore of at least 80. For example, 50/0/50 becomes 80/1/80. Blank ids and entries
        // past 2000 are ignored.
        remote.optJSONArray("completedLessons")?.let { completedLessons ->
            val maxCompletedEntries = 2_000
            val limit = minOf(completedLessons.length(), maxCompletedEntries)
            for (index in 0 until limit) {
                val lessonId = completedLessons.optString(index).trim()
                if (lessonId.isBlank()) continue
                val local = progress[lessonId] ?: LearnLessonProgress()
                if (local.mastery < 80) {
                    progress[lessonId] = local.copy(
                        mastery = 80,
                        attempts = maxOf(1, local.attempts),
                        lastScore = maxOf(80, local.lastScore)
                    )
                    changed = true
                }
            }
        }
        // The merged map is rewritten in full on every merge, even when no entry changed.
        val progressJson = JSONObject()
        progress.forEach { (id, item) ->
            progressJson.put(id, JSONObject()
                .put("mastery", item.mastery)
                .put("attempts", item.attempts)
                .put("lastScore", item.lastScore))
        }
        editor.putString("lesson_progress", progressJson.toString())
        // The stamp becomes the later of the two sources instead of now, so a merge by itself does
        // not move it past both.
        editor.putLong("learn_updated_at", maxOf(currentUpdatedAt, remoteUpdatedAt))
        editor.apply()
        return changed
    }

    /**
     * Wipes every stored value and keeps only a non-blank name. This takes two separate edits: the
     * clear, then the rewrite.
     */
    fun resetLearnProgress() {
        val name = prefs.getString("name", null)
        prefs.edit().clear().apply()
        // touch gives the reset state a fresh stamp. mergeCloudState on this device compares that
        // stamp against remote ones.
        touch(prefs.edit().apply { if (!name.isNullOrBlank()) putString("name", name) }).apply()
    }
}
