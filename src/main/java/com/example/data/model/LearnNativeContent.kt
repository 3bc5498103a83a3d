/*
 * Parses the bundled lesson and placement JSON assets and keeps each result in memory after the
 * first successful load. lessons and placementBank first check their cache without locking, then
 * parse under one lock that both share and store the result. Parsing runs from each top-level
 * array through the private helpers into the model classes, and stringList handles every string
 * array. Most fields fall back to defaults, but a few required keys make the whole load throw.
 */
package com.example.data.model

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads bundled lesson + placement content from assets/learn.
 */
object LearnNativeContent {

    @Volatile private var lessonsCache: List<LearnLesson>? = null
    @Volatile private var placementCache: List<LearnPlacementTask>? = null

    fun lessons(context: Context): List<LearnLesson> {
        lessonsCache?.let { return it }
        // The re-check under the lock lets a thread that waited reuse another thread's result; if
        // parsing throws, nothing is cached and the next call tries again.
        return synchronized(this) {
            lessonsCache ?: parseLessons(context).also { lessonsCache = it }
        }
    }

    /**
     * This shares the lock with lessons, so a first placement load waits while a lesson parse is
     * in progress.
     */
    fun placementBank(context: Context): List<LearnPlacementTask> {
        placementCache?.let { return it }
        return synchronized(this) {
            placementCache ?: parsePlacement(context).also { placementCache = it }
        }
    }

    /**
     * bufferedReader decodes as UTF-8, and use closes the stream even when reading fails.
     */
    private fun readAsset(context: Context, path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }

    private fun parseLessons(context: Context): List<LearnLesson> {
        // The root must be an object with a lessons array; a missing array, or a lesson without
        // id, throws JSONException and aborts the load.
        val raw = readAsset(context, "learn/lessons-expanded-v16.json")
        val root = JSONObject(raw)
        val arr = root.getJSONArray("lessons")
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // Absent keys get defaults; for example, no level gives A1 and no duration gives
                // 10. dayInLevel and globalDay are null only when the key is absent, and a present
                // non-numeric value gives 0.
                add(
                    LearnLesson(
                        id = o.getString("id"),
                        track = o.optString("track", "grammar"),
                        level = o.optString("level", "A1"),
                        title = o.optString("title"),
                        subtitle = o.optString("subtitle"),
                        duration = o.optInt("duration", 10),
                        objective = o.optString("objective"),
                        teach = parseTeach(o.optJSONArray("teach")),
                        examples = parseExamples(o.optJSONArray("examples")),
                        practice = parseQuestions(o.optJSONArray("practice")),
                        checkpoint = parseQuestions(o.optJSONArray("checkpoint")),
                        contentKind = o.optString("contentKind", "core"),
                        dayInLevel = if (o.has("dayInLevel")) o.optInt("dayInLevel") else null,
                        globalDay = if (o.has("globalDay")) o.optInt("globalDay") else null,
                    ),
                )
            }
        }
    }

    /**
     * A missing array yields an empty list rather than null; each entry must be an object, or
     * getJSONObject throws.
     */
    private fun parseTeach(arr: JSONArray?): List<LearnTeachSection> {
        if (arr == null) return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                add(
                    LearnTeachSection(
                        title = o.optString("title"),
                        body = o.optString("body"),
                        points = stringList(o.optJSONArray("points")),
                    ),
                )
            }
        }
    }

    private fun parseExamples(arr: JSONArray?): List<LearnExample> {
        if (arr == null) return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                add(
                    LearnExample(
                        en = o.optString("en"),
                        fa = o.optString("fa"),
                        note = o.optString("note"),
                    ),
                )
            }
        }
    }

    /**
     * An absent answer becomes 0, which cannot be told apart from an explicit index 0.
     */
    private fun parseQuestions(arr: JSONArray?): List<LearnQuestion> {
        if (arr == null) return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                add(
                    LearnQuestion(
                        id = o.optString("id"),
                        prompt = o.optString("prompt"),
                        options = stringList(o.optJSONArray("options")),
                        answer = o.optInt("answer", 0),
                        explanation = o.optString("explanation"),
                        tag = o.optString("tag"),
                    ),
                )
            }
        }
    }

    /**
     * Here the root is a bare array of tasks, and every task must carry a questions array or the
     * load throws.
     */
    private fun parsePlacement(context: Context): List<LearnPlacementTask> {
        val raw = readAsset(context, "learn/placement-bank-v1.json")
        val arr = JSONArray(raw)
        return buildList {
            for (i in 0 until arr.length()) {
                val task = arr.getJSONObject(i)
                val qs = task.getJSONArray("questions")
                val questions = buildList {
                    for (j in 0 until qs.length()) {
                        val q = qs.getJSONObject(j)
                        // Unlike lesson questions, answer stays null when absent; kind defaults to
                        // mcq.
                        add(
                            LearnPlacementQuestion(
                                id = q.optString("id"),
                                prompt = q.optString("prompt"),
                                kind = q.optString("kind", "mcq"),
                                options = stringList(q.optJSONArray("options")),
                                answer = if (q.has("answer")) q.optInt("answer") else null,
                                accepted = stringList(q.optJSONArray("accepted")),
                            ),
                        )
                    }
                }
                // difficulty defaults to 0.0, and an absent or blank audio string becomes null.
                add(
                    LearnPlacementTask(
                        id = task.optString("id"),
                        skill = task.optString("skill"),
                        type = task.optString("type"),
                        difficulty = task.optDouble("difficulty", 0.0),
                        context = task.optString("context"),
                        audio = task.optString("audio").ifBlank { null },
                        questions = questions,
                    ),
                )
            }
        }
    }

    /**
     * Each element is read with optString, so non-string values are turned into text rather than
     * rejected.
     */
    private fun stringList(arr: JSONArray?): List<String> {
        if (arr == null) return emptyList()
        return buildList {
            for (i in 0 until arr.length()) add(arr.optString(i))
        }
    }
}
