/*
 * Holds four observable exam lists (reading, listening, writing, speaking) that start as the
 * bundled catalog and change only when applyCatalog runs. A downloaded file goes through
 * normalizeFullSnapshot, which keeps rows whose content decodes with the Moshi adapter for their
 * skill and emits an authoritative JSON snapshot. applyAndCache applies that snapshot and then
 * writes it to disk, and loadCached re-applies it on a later start. Authoritative input replaces
 * each list outright, while other input is merged by id over the bundled lists. clearCached
 * deletes files but leaves the current lists as they are.
 */
package com.example.data.remote

import android.content.Context
import com.example.data.model.ExtendedExamCatalog
import com.example.data.model.FullListeningMock
import com.example.data.model.FullReadingMock
import com.example.data.model.SpeakingMock
import com.example.data.model.WritingTask
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okio.buffer
import okio.source
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Exposes the exam catalog, starting from the bundled content and updated from downloaded catalogs.
 * Malformed remote rows are ignored; an authoritative snapshot replaces the lists, otherwise valid
 * overrides are merged by id over the bundled content.
 */
class ManagedExamCatalog(private val context: Context) {
    /**
     * KotlinJsonAdapterFactory lets Moshi build adapters for the Kotlin model classes by
     * reflection; the typed adapters below both check and decode content.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val readingAdapter = moshi.adapter(FullReadingMock::class.java)
    private val listeningAdapter = moshi.adapter(FullListeningMock::class.java)
    private val writingAdapter = moshi.adapter(WritingTask::class.java)
    private val speakingAdapter = moshi.adapter(SpeakingMock::class.java)
    /**
     * Turns the untyped Map and List values from readJsonValue back into JSON text, so the typed
     * adapters can parse them.
     */
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val bundledReading = ExtendedExamCatalog.readingMocks.associateBy { it.id }
    private val bundledListening = ExtendedExamCatalog.listeningMocks.associateBy { it.id }
    private val bundledWriting = ExtendedExamCatalog.writingTasks.associateBy { it.id }
    private val bundledSpeaking = ExtendedExamCatalog.speakingMocks.associateBy { it.id }
    /**
     * Holds only the normalized authoritative snapshot written by applyAndCache, never the raw
     * download.
     */
    private val cacheFile = File(context.filesDir, "managed_content/catalog-snapshot-v4.json")
    /**
     * Each flow starts with the bundled list, so collectors see content before any cache is
     * loaded.
     */
    private val _reading = MutableStateFlow(ExtendedExamCatalog.readingMocks)
    val reading: StateFlow<List<FullReadingMock>> = _reading.asStateFlow()
    private val _listening = MutableStateFlow(ExtendedExamCatalog.listeningMocks)
    val listening: StateFlow<List<FullListeningMock>> = _listening.asStateFlow()
    private val _writing = MutableStateFlow(ExtendedExamCatalog.writingTasks)
    val writing: StateFlow<List<WritingTask>> = _writing.asStateFlow()
    private val _speaking = MutableStateFlow(ExtendedExamCatalog.speakingMocks)
    val speaking: StateFlow<List<SpeakingMock>> = _speaking.asStateFlow()

    /**
     * Each delete has its own runCatching, so a failure on one file does not skip the others; the
     * in-memory lists are not reset.
     */
    fun clearCached() {
        runCatching { cacheFile.delete() }
        runCatching { File(context.filesDir, "managed_content/catalog-overlay-v2.json").delete() }
        runCatching { File(context.filesDir, "managed_content/catalog-snapshot-v3.json").delete() }
    }

    /**
     * Returns false when the file is missing, not a regular file, unreadable or blank, or when
     * applyCatalog throws, for example on text that is not a JSON object.
     */
    fun loadCached(): Boolean {
        val raw = runCatching { cacheFile.takeIf { it.isFile }?.readText() }.getOrNull()
            ?.takeIf { it.isNotBlank() } ?: return false
        // It returns true whenever applyCatalog finishes, including the case where a missing exams
        // array makes it return early without changing any list.
        return runCatching { applyCatalog(raw); true }.getOrDefault(false)
    }

    fun applyAndCache(downloadedCatalog: File) {
        // A file whose shape does not match what the reader expects, such as a top-level array,
        // throws here; the exception propagates, and nothing is applied or cached.
        val raw = normalizeFullSnapshot(downloadedCatalog)
        // The lists are updated before the file is written, so they show the new content even if
        // writing the cache fails afterward.
        applyCatalog(raw)
        cacheFile.parentFile?.mkdirs()
        // The full text goes to a .part file first, so cacheFile never receives a partly written
        // snapshot.
        val temporary = File(cacheFile.parentFile, cacheFile.name + ".part").apply { writeText(raw) }
        // Between this delete and the rename there is no cache file, and a loadCached call in that
        // window returns false.
        if (cacheFile.exists()) cacheFile.delete()
        // If the rename fails, the copy overwrites cacheFile and the temporary file is removed.
        if (!temporary.renameTo(cacheFile)) {
            temporary.copyTo(cacheFile, overwrite = true)
            temporary.delete()
        }
    }

    private fun normalizeFullSnapshot(source: File): String {
        val exams = JSONArray()
        val deleted = JSONArray()
        // Stays 1 when the source has no version field; unknown top-level fields are skipped by
        // the else branch.
        var version = 1L
        source.source().buffer().use { input ->
            val reader = JsonReader.of(input)
            reader.beginObject()
            // Counts accepted rows only, so rejected rows leave no gaps in the default sort
            // orders.
            var index = 0
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "version" -> version = reader.nextLong()
                    "deleted" -> { reader.beginArray(); while (reader.hasNext()) deleted.put(reader.nextString()); reader.endArray() }
                    "exams" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            @Suppress("UNCHECKED_CAST")
                            val row = reader.readJsonValue() as? Map<String, Any?> ?: continue
                            val id = row["id"] as? String ?: continue
                            val skill = row["skill"] as? String ?: continue
                            // A row without a content field is treated as the content itself, with
                            // the listing fields stripped and its id kept.
                            val content = row["content"] ?: LinkedHashMap(row).apply { remove("skill"); remove("sortOrder"); remove("isActive") }
                            val text = anyAdapter.toJson(content)
                            // A row is kept only if its skill is one of the four known ones and
                            // its content decodes to a non-null object; any decode exception
                            // counts as invalid.
                            val valid = runCatching {
                                when (skill) {
                                    "reading" -> readingAdapter.fromJson(text) != null
                                    "listening" -> listeningAdapter.fromJson(text) != null
                                    "writing" -> writingAdapter.fromJson(text) != null
                                    "speaking" -> speakingAdapter.fromJson(text) != null
                                    else -> false
                                }
                            }.getOrDefault(false)
                            if (valid) {
                                // readJsonValue gives numbers as Double, so a sortOrder of 2.7
                                // becomes 2. Example: rows [invalid, B without sortOrder, C with
                                // sortOrder 5] give B 0 and C 5.
                                exams.put(JSONObject().put("id", id).put("skill", skill).put("sortOrder", (row["sortOrder"] as? Number)?.toInt() ?: index).put("content", JSONObject(text)))
                                index++
                            }
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        }
        // The authoritative flag makes applyCatalog replace the lists instead of merging, so
        // bundled items missing from the download disappear.
        return JSONObject().put("version", version).put("authoritative", true).put("exams", exams).put("deleted", deleted).toString()
    }

    private fun filterToOverlay(source: File): FilteredCatalog {
        val exams = JSONArray()
        val resets = JSONArray()
        val deleted = JSONArray()
        var version = 1L
        var since: Long? = null
        source.source().buffer().use { input ->
            val reader = JsonReader.of(input)
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "version" -> version = reader.nextLong()
                    "since" -> since = reader.nextLong()
                    "deleted" -> {
                        reader.beginArray()
                        while (reader.hasNext()) deleted.put(reader.nextString())
                        reader.endArray()
                    }
                    "exams" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            @Suppress("UNCHECKED_CAST")
                            val row = reader.readJsonValue() as? Map<String, Any?> ?: continue
                            val id = row["id"] as? String ?: continue
                            val skill = row["skill"] as? String ?: continue
                            val content = row["content"] ?: continue
                            val contentText = anyAdapter.toJson(content)
                            val differs = runCatching {
                                when (skill) {
                                    "reading" -> readingAdapter.fromJson(contentText)?.let { it != bundledReading[id] }
                                    "listening" -> listeningAdapter.fromJson(contentText)?.let { it != bundledListening[id] }
                                    "writing" -> writingAdapter.fromJson(contentText)?.let { it != bundledWriting[id] }
                                    "speaking" -> speakingAdapter.fromJson(contentText)?.let { it != bundledSpeaking[id] }
                                    else -> null
                                }
                            }.getOrNull()
                            when (differs) {
                                true -> exams.put(JSONObject().put("id", id).put("skill", skill).put("sortOrder", (row["sortOrder"] as? Number)?.toInt() ?: 0).put("content", JSONObject(contentText)))
                                false -> resets.put(id)
                                null -> Unit
                            }
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        }
        return FilteredCatalog(
            JSONObject().put("version", version).put("since", since ?: 0L).put("exams", exams).put("resets", resets).put("deleted", deleted).toString(),
            (since ?: 0L) > 0L,
        )
    }

    private data class FilteredCatalog(val raw: String, val isDelta: Boolean)

    private fun applyCatalog(raw: String) {
        val root = JSONObject(raw)
        /**
         * Entries that are not strings still become strings through optString; the set is used
         * only by the merge branch.
         */
        val deleted = root.optJSONArray("deleted")?.let { array ->
            buildSet { for (index in 0 until array.length()) add(array.optString(index)) }
        } ?: emptySet()
        val reading = LinkedHashMap<String, Pair<Int, FullReadingMock>>()
        val listening = LinkedHashMap<String, Pair<Int, FullListeningMock>>()
        val writing = LinkedHashMap<String, Pair<Int, WritingTask>>()
        val speaking = LinkedHashMap<String, Pair<Int, SpeakingMock>>()
        /**
         * Without an exams array, no list changes at all, even under an authoritative flag.
         */
        val exams = root.optJSONArray("exams") ?: return
        for (index in 0 until exams.length()) {
            val row = exams.optJSONObject(index) ?: continue
            // A missing id becomes an empty string, and rows with the same id and skill overwrite
            // each other: the later value wins but keeps the first one's slot.
            val id = row.optString("id")
            // The default sort order is the row's position in the array, not a count of accepted
            // rows.
            val sortOrder = row.optInt("sortOrder", index)
            // Content that is not a JSON object skips the row.
            val content = row.optJSONObject("content")?.toString() ?: continue
            // Each row has its own runCatching, so one bad row is dropped without stopping the
            // rest or the list updates below.
            runCatching {
                when (row.optString("skill")) {
                    "reading" -> readingAdapter.fromJson(content)?.let { reading[id] = sortOrder to it }
                    "listening" -> listeningAdapter.fromJson(content)?.let { listening[id] = sortOrder to it }
                    "writing" -> writingAdapter.fromJson(content)?.let { writing[id] = sortOrder to it }
                    "speaking" -> speakingAdapter.fromJson(content)?.let { speaking[id] = sortOrder to it }
                }
            }
        }
        /**
         * In the authoritative branch the deleted set is not consulted; each list holds exactly
         * the decoded rows, ordered by sortOrder with stable ties.
         */
        val fullSnapshot = root.optBoolean("authoritative", false)
        if (fullSnapshot) {
            _reading.value = reading.values.sortedBy { it.first }.map { it.second }
            _listening.value = listening.values.sortedBy { it.first }.map { it.second }
            _writing.value = writing.values.sortedBy { it.first }.map { it.second }
            _speaking.value = speaking.values.sortedBy { it.first }.map { it.second }
        } else {
            // In merge mode each list goes back to the bundled content plus this catalog's rows,
            // so the result does not build on earlier applied catalogs.
            _reading.value = merge(ExtendedExamCatalog.readingMocks, reading, deleted) { it.id }
            _listening.value = merge(ExtendedExamCatalog.listeningMocks, listening, deleted) { it.id }
            _writing.value = merge(ExtendedExamCatalog.writingTasks, writing, deleted) { it.id }
            _speaking.value = merge(ExtendedExamCatalog.speakingMocks, speaking, deleted) { it.id }
        }
    }

    /**
     * Bundled items take their list position as sort key, and remote entries replace bundled ones
     * with the same id, including their sort key. Example: bundled [a,b,c], remote b at 5 and d at
     * 0, deleted {c} gives a0, b5, d0, which sorts stably to [a, d, b].
     */
    private fun <T> merge(bundled: List<T>, remote: Map<String, Pair<Int, T>>, deleted: Set<String>, id: (T) -> String): List<T> {
        val merged = LinkedHashMap<String, Pair<Int, T>>()
        bundled.forEachIndexed { index, item -> if (id(item) !in deleted) merged[id(item)] = index to item }
        // Deleted ids are filtered from the remote rows as well, so a deletion beats a remote
        // override in the same catalog.
        merged.putAll(remote.filterKeys { it !in deleted })
        return merged.values.sortedBy { it.first }.map { it.second }
    }
}
