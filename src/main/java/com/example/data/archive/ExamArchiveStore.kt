/*
 * Keeps completed exam attempts as one JSON array file in the app's files directory. Every call
 * reads the whole file, and every change rewrites it. load parses the file and sorts the attempts
 * newest first. add and upsert each call load, merge in the new attempt, sort again and pass the
 * list to write, which keeps at most 1,000 entries and stages them in a temporary file. The public
 * methods are synchronized on the store instance, so one instance never interleaves its
 * read-modify-write cycles.
 */
package com.example.data.archive

import android.content.Context
import com.example.data.model.IeltsSkill
import java.io.File
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * File-backed archive for completed exams, kept newest first.
 */
class ExamArchiveStore(context: Context) {
    /**
     * The file lives in a subdirectory that may not exist yet; write creates it before each save.
     */
    private val archiveFile = File(context.filesDir, "exam_history/archive_v1.json")

    @Synchronized
    fun load(): List<ArchivedExamAttempt> {
        // A missing file, or a directory at that path, reads as an empty archive rather than an
        // error.
        if (!archiveFile.isFile) return emptyList()
        // If the text cannot be read or is not a JSON array, the whole load returns an empty list.
        return runCatching {
            val array = JSONArray(archiveFile.readText())
            val attempts = buildList {
                for (i in 0 until array.length()) {
                    // Items that are not objects, or that toAttempt rejects, are dropped one by
                    // one, so one bad entry does not hide the rest.
                    array.optJSONObject(i)?.toAttempt()?.let(::add)
                }
            }
            // The stored order is not relied on; the stable sort keeps file order among attempts
            // with equal completedAt.
            attempts.sortedByDescending { it.completedAt }
        }.getOrDefault(emptyList())
    }

    @Throws(JSONException::class)
    @Synchronized
    fun add(attempt: ArchivedExamAttempt): List<ArchivedExamAttempt> {
        // The nested call takes the same monitor again, which is allowed because JVM monitors are
        // reentrant.
        val current = load()
        // A duplicate needs the same skill, source, answers list and written response, completed
        // less than 60,000 ms apart in either direction. For example, 59,999 ms apart counts as a
        // duplicate, but exactly 60,000 ms does not.
        val duplicate = current.any { old ->
            old.skill == attempt.skill &&
                old.sourceId == attempt.sourceId &&
                old.answers == attempt.answers &&
                old.writtenResponse == attempt.writtenResponse &&
                abs(attempt.completedAt - old.completedAt) < 60_000L
        }
        // A duplicate leaves the file untouched and the incoming attempt is discarded.
        if (duplicate) return current
        // The new attempt goes in by completion time, which puts it first only if it is the
        // newest.
        val next = (listOf(attempt) + current).sortedByDescending { it.completedAt }
        write(next)
        return next
    }

    /**
     * Inserts an attempt, replacing the first existing one for the same skill and source
     * that has the same non-blank written response or the same submitted answers.
     */
    @Throws(JSONException::class)
    @Synchronized
    fun upsert(attempt: ArchivedExamAttempt): List<ArchivedExamAttempt> {
        val current = load().toMutableList()
        // Unlike add, there is no time window and only userAnswer strings are compared, in order.
        // A blank response and an empty answer list never match, so such attempts are always
        // inserted.
        val index = current.indexOfFirst { old ->
            old.skill == attempt.skill &&
                old.sourceId == attempt.sourceId &&
                (
                    (attempt.writtenResponse.isNotBlank() && old.writtenResponse == attempt.writtenResponse) ||
                        (attempt.answers.isNotEmpty() && old.answers.map { it.userAnswer } == attempt.answers.map { it.userAnswer })
                    )
        }
        // Only the first match is removed, which is the newest one because load returns the list
        // newest first.
        if (index >= 0) current.removeAt(index)
        val next = (listOf(attempt) + current).sortedByDescending { it.completedAt }
        write(next)
        return next
    }

    /**
     * Writing the full JSON to a .part file first means a failed write never leaves the archive
     * half-written.
     */
    @Throws(JSONException::class)
    private fun write(attempts: List<ArchivedExamAttempt>) {
        archiveFile.parentFile?.mkdirs()
        val temporary = File(archiveFile.absolutePath + ".part")
        // Callers pass lists sorted newest first, so the cap keeps the 1,000 most recent attempts
        // and drops older ones for good.
        val array = JSONArray(attempts.take(1_000).map { it.toJson() })
        temporary.writeText(array.toString())
        // If rename fails, the staged file is copied over the archive and then removed.
        if (!temporary.renameTo(archiveFile)) {
            temporary.copyTo(archiveFile, overwrite = true)
            temporary.delete()
        }
    }

    /**
     * Null values are stored as JSONObject.NULL because org.json's put with a null value removes
     * the key instead of storing it.
     */
    private fun ArchivedExamAttempt.toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("skill", skill.name)
        .put("sourceId", sourceId)
        .put("title", title)
        .put("completedAt", completedAt)
        .put("score", score ?: JSONObject.NULL)
        .put("total", total ?: JSONObject.NULL)
        .put("bandScore", bandScore ?: JSONObject.NULL)
        .put("writtenResponse", writtenResponse)
        .put("noteFa", noteFa)
        .put(
            "diagnostics",
            JSONArray(diagnostics.map { diagnostic ->
                JSONObject()
                    .put("key", diagnostic.key)
                    .put("label", diagnostic.label)
                    .put("bandScore", diagnostic.bandScore)
                    .put("evidenceFa", diagnostic.evidenceFa)
            }),
        )
        .put(
            "answers",
            JSONArray(answers.map { answer ->
                JSONObject()
                    .put("number", answer.number)
                    .put("question", answer.question)
                    .put("userAnswer", answer.userAnswer)
                    .put("correctAnswer", answer.correctAnswer)
                    .put("isCorrect", answer.isCorrect ?: JSONObject.NULL)
                    .put("questionType", answer.questionType)
                    .put("audioPath", answer.audioPath)
                    .put("bandScore", answer.bandScore ?: JSONObject.NULL)
                    .put("feedbackFa", answer.feedbackFa)
            }),
        )

    /**
     * An unknown skill name, or a missing or mistyped id, sourceId, title or completedAt, rejects
     * the whole entry. Other fields fall back to empty strings, 0 or false.
     */
    private fun JSONObject.toAttempt(): ArchivedExamAttempt? = runCatching {
        val skill = IeltsSkill.valueOf(getString("skill"))
        val note = optString("noteFa")
        val diagnostics = optJSONArray("diagnostics")?.let { array ->
            buildList {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    val key = item.optString("key").trim()
                    val label = item.optString("label").trim()
                    // A missing, null or non-numeric band becomes NaN. Such entries are skipped,
                    // as are those with a blank key or label.
                    val band = if (item.has("bandScore") && !item.isNull("bandScore")) {
                        item.optDouble("bandScore", Double.NaN)
                    } else {
                        Double.NaN
                    }
                    if (key.isNotBlank() && label.isNotBlank() && !band.isNaN()) {
                        // Bands are clamped, so 9.5 is stored as 9.0 and -1 as 0.0.
                        add(
                            ArchivedDiagnostic(
                                key = key,
                                label = label,
                                bandScore = band.coerceIn(0.0, 9.0),
                                evidenceFa = item.optString("evidenceFa"),
                            ),
                        )
                    }
                }
            }
        }.orEmpty().ifEmpty {
            // If no valid diagnostic survives, because the array is missing or every item is
            // rejected, writing attempts try to recover scores from the note.
            if (skill == IeltsSkill.WRITING) inferLegacyWritingDiagnostics(note) else emptyList()
        }
        // org.json's isNull is also true for an absent key, so a missing score or total becomes
        // null, while a non-numeric value makes getInt throw and rejects the entry.
        ArchivedExamAttempt(
            id = getString("id"),
            skill = skill,
            sourceId = getString("sourceId"),
            title = getString("title"),
            completedAt = getLong("completedAt"),
            score = if (isNull("score")) null else getInt("score"),
            total = if (isNull("total")) null else getInt("total"),
            bandScore = if (has("bandScore") && !isNull("bandScore")) optDouble("bandScore") else null,
            answers = optJSONArray("answers")?.let { array ->
                buildList {
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        // A missing isCorrect also counts as null here, because isNull treats
                        // absent keys the same way.
                        add(
                            ArchivedAnswer(
                                number = item.optInt("number"),
                                question = item.optString("question"),
                                userAnswer = item.optString("userAnswer"),
                                correctAnswer = item.optString("correctAnswer"),
                                isCorrect = if (item.isNull("isCorrect")) null else item.optBoolean("isCorrect"),
                                questionType = item.optString("questionType"),
                                audioPath = item.optString("audioPath"),
                                bandScore = if (item.has("bandScore") && !item.isNull("bandScore")) item.optDouble("bandScore") else null,
                                feedbackFa = item.optString("feedbackFa"),
                            ),
                        )
                    }
                }
            }.orEmpty(),
            diagnostics = diagnostics,
            writtenResponse = optString("writtenResponse"),
            noteFa = note,
        )
    }.getOrNull()

    /** Backward compatibility for older archive entries: recover only explicitly parseable task scores. */
    private fun inferLegacyWritingDiagnostics(noteFa: String): List<ArchivedDiagnostic> {
        // A blank note has nothing to parse, so no diagnostics are recovered.
        if (noteFa.isBlank()) return emptyList()
        // The label is placed into a case-insensitive pattern that expects whitespace and then one
        // digit, optionally followed by .0 or .5, and only the first match is used. For example,
        // "coherence 6.5" gives 6.5.
        fun scoreFor(label: String): Double? = Regex("(?i)$label\\s+([0-9](?:\\.[05])?)")
            .find(noteFa)?.groupValues?.getOrNull(1)?.toDoubleOrNull()?.coerceIn(0.0, 9.0)

        // The \s+ inside these labels lets a two-word criterion match across any whitespace,
        // including line breaks.
        val taskAchievement = scoreFor("Task\\s+Achievement")
        val taskResponse = scoreFor("Task\\s+Response")
        val coherence = scoreFor("Coherence")
        val lexical = scoreFor("Lexical")
        val grammar = scoreFor("Grammar")
        return buildList {
            (taskAchievement ?: taskResponse)?.let {
                // When the note has both criteria, Task Achievement wins and Task Response is
                // ignored.
                add(ArchivedDiagnostic(if (taskAchievement != null) "TASK_ACHIEVEMENT" else "TASK_RESPONSE", if (taskAchievement != null) "Task Achievement" else "Task Response", it))
            }
            // Each remaining criterion is added only if its score was found, so the result can
            // hold zero to four diagnostics, always in this order.
            coherence?.let { add(ArchivedDiagnostic("COHERENCE_COHESION", "Coherence & Cohesion", it)) }
            lexical?.let { add(ArchivedDiagnostic("LEXICAL_RESOURCE", "Lexical Resource", it)) }
            grammar?.let { add(ArchivedDiagnostic("GRAMMAR_RANGE_ACCURACY", "Grammar Range & Accuracy", it)) }
        }
    }
}
