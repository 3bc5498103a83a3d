/*
 * Plays the skills tab's mocks end to end through `skillsTab()`. A reading mock is scored,
 * archived, shown as a report, saved as PDF and reviewed from the history. A locked exam leads to
 * the subscription screen. A listening part's audio is downloaded, locked after the part is
 * finished and then deleted. The UI's results are checked against `ExamArchiveStore`,
 * `CentralApiClient`'s audio cache and the PDF bytes the app writes.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.example.data.archive.ExamArchiveStore
import com.example.data.model.IeltsSkill
import com.example.data.remote.CentralApiClient
import com.example.testing.AppDriver
import com.example.testing.appAsNewAccount
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkillsTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Starts as a new account and opens the skills tab.
     */
    private fun skillsTab(): AppDriver = appAsNewAccount().apply { click("مهارت‌ها") }

    @Test
    fun aReadingMockIsScoredArchivedReportedAndSavedAsPdf() {
        val app = skillsTab()
        app.scrollTo("Reading — City Rooftops")
        app.click("Reading — City Rooftops")
        app.scrollTo("a waterproof membrane")
        app.click("a waterproof membrane")
        app.scrollTo("Green roofs are cheaper to build than ordinary roofs.")
        // `nth` picks between the identical "True" buttons of two statements.
        app.click("True", nth = 0)
        app.click("True", nth = 1)
        app.scrollTo("ثبت کل آزمون")
        app.click("ثبت کل آزمون")
        app.click("ثبت نهایی")
        // Only the first two answers are right, so the score is 2 of 6. The three untouched
        // questions count as wrong too.
        app.scrollTo("نمره: 2 از 6")

        val attempt = ExamArchiveStore(context).load().single()
        assertEquals(IeltsSkill.READING, attempt.skill)
        assertEquals(listOf(2, 6), listOf(attempt.score, attempt.total))
        // The archive keeps one entry per question, in order, with whether each was correct.
        assertEquals(listOf(true, true, false, false, false, false), attempt.answers.map { it.isCorrect })

        app.scrollTo("ذخیره PDF گزارش")
        assertTrue(app.has("گزارش آزمون"))
        app.click("ذخیره PDF گزارش")
        val picked = File(context.cacheDir, "reading-report.pdf")
        // The save button starts a create-document request, which the activity's shadow holds
        // instead of opening a picker.
        val request = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // A file URI under the cache directory is returned as the picked document, so the app
        // writes the PDF to a file the test can read.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        app.waitFor("فایل PDF با موفقیت ذخیره شد.")
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the PDF's ASCII markers
        // can be searched as text.
        val pdf = picked.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(Regex("/Type /Page ").findAll(pdf).count() >= 1)
        // The MediaBox check fixes the page size the report is written with.
        assertTrue(pdf.contains("/MediaBox [0 0 595 842]"))

        app.scrollTo("بازگشت")
        app.click("بازگشت")
        app.scrollTo("سابقه آزمون\u200cها")
        app.click("سابقه آزمون\u200cها")
        app.click("Reading — City Rooftops")
        // The history view marks the user's answer with a tick and also shows the correct answer
        // for questions that were wrong.
        app.waitFor("✓ پاسخ شما: a waterproof membrane")
        assertTrue(app.has("پاسخ صحیح: Not Given"))
    }

    @Test
    fun aLockedExamOpensTheSubscriptionScreen() {
        val app = skillsTab()
        app.scrollTo("Reading — Sleep and Memory")
        // The exam's card shows a lock before it is clicked.
        app.waitFor("قفل")
        app.click("Reading — Sleep and Memory")
        app.waitFor("اشتراک باندیو")
    }

    @Test
    fun aListeningPartDownloadsItsAudioLocksWhenFinishedAndItsAudioCanBeDeleted() {
        val app = skillsTab()
        app.scrollTo("Listening — Sports Centre")
        app.click("Listening — Sports Centre")
        app.click("دانلود صوت همه Partها")
        app.waitFor("دانلود صوت: 1 از 1 Part")
        // The expected cache path comes from the same `CentralApiClient` helpers the app uses for
        // part 1 of this mock.
        val audio = CentralApiClient.cachedAudioFile(context, CentralApiClient.listeningAudioPath("stub_listening_1", 1))
        assertTrue(CentralApiClient.isUsableAudio(audio))
        app.scrollTo("پخش Part 1")
        assertTrue(app.isEnabled("پخش Part 1"))
        app.scrollTo("پایان آزمون و نمایش اسکریپت")
        app.click("پایان آزمون و نمایش اسکریپت")
        app.scrollTo("نمره: 0 از 5")
        app.scrollTo("این Part تمام شده و قفل است.")
        // Finishing the test locks the part and disables its play button, even though the audio is
        // still cached.
        assertFalse(app.isEnabled("پخش Part 1"))
        app.scrollTo("حذف صوت\u200cهای دانلودشده\u0654 این آزمون")
        app.click("حذف صوت\u200cهای دانلودشده\u0654 این آزمون")
        app.waitFor("دانلود صوت همه Partها")
        // Deleting removes the cached file and brings the download button back.
        assertFalse(audio.exists())
    }
}
