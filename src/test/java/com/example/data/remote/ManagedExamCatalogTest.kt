/*
 * Tests ManagedExamCatalog, which holds the exam list for each skill as an observable value. It
 * starts with the bundled ExtendedExamCatalog lists, applyAndCache replaces them from a downloaded
 * snapshot file and keeps a copy, and loadCached restores that copy in a new instance. A reading
 * exam's snapshot content is built by serializing a bundled mock with Moshi, so it matches what
 * the catalog parses. A failed apply must leave both the shown lists and the cache untouched.
 */
package com.example.data.remote

import com.example.data.model.ExtendedExamCatalog
import com.example.data.model.FullReadingMock
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManagedExamCatalogTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val readingAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(FullReadingMock::class.java)

    /**
     * Every call overwrites the same cache file with the given text.
     */
    private fun download(text: String) = File(context.cacheDir, "download.json").apply { writeText(text) }

    @Test
    fun aDownloadedSnapshotReplacesTheBundledListsAndIsShownAtTheNextStart() {
        val remote = ExtendedExamCatalog.readingMocks.first().copy(id = "remote_reading_1", title = "Remote Reading")
        // The second entry has no passages, so it cannot become a reading mock and is dropped
        // while the valid entry is kept.
        val snapshot = JSONObject().put("version", 7).put("exams", JSONArray()
            .put(JSONObject().put("id", remote.id).put("skill", "reading").put("content", JSONObject(readingAdapter.toJson(remote))))
            .put(JSONObject().put("id", "broken").put("skill", "reading").put("content", JSONObject().put("title", "no passages"))))
        val catalog = ManagedExamCatalog(context)
        assertEquals(ExtendedExamCatalog.readingMocks, catalog.reading.value)

        catalog.applyAndCache(download(snapshot.toString()))
        assertEquals(listOf(remote), catalog.reading.value)
        // The snapshot replaces every list: writing, absent from it, becomes empty rather than
        // keeping its bundled exams.
        assertTrue(catalog.writing.value.isEmpty())

        // A new instance stands for the next start of the app and shows the cached snapshot once
        // loadCached succeeds.
        val restarted = ManagedExamCatalog(context)
        assertTrue(restarted.loadCached())
        assertEquals(listOf(remote), restarted.reading.value)
        // After clearCached, a further instance finds nothing to load.
        restarted.clearCached()
        assertFalse(ManagedExamCatalog(context).loadCached())
    }

    @Test
    fun aBadDownloadKeepsTheListsShown() {
        val catalog = ManagedExamCatalog(context)
        // A truncated JSON file makes applyAndCache throw.
        assertTrue(runCatching { catalog.applyAndCache(download("{\"exams\": [ {\"id\": ")) }.isFailure)
        assertEquals(ExtendedExamCatalog.readingMocks, catalog.reading.value)
        assertEquals(ExtendedExamCatalog.speakingMocks, catalog.speaking.value)
        // The failed apply cached nothing, so a new instance has nothing to load.
        assertFalse(ManagedExamCatalog(context).loadCached())
    }
}
