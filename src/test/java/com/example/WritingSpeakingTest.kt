/*
 * Tests the writing and speaking mocks end to end. Essays are scored by the central API and served
 * from a cache when the text repeats, and short essays are refused. A recorded speaking answer is
 * scored, and the finished mock goes into the archive with its band. Server calls are counted with
 * `CentralStub.hits`, so the cache and the refusal show up as an unchanged count, and
 * `ExamArchiveStore` shows what was saved.
 */
package com.example

import android.Manifest
import com.example.data.archive.ExamArchiveStore
import com.example.data.model.IeltsSkill
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import com.example.testing.appAsNewAccount
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WritingSpeakingTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    private fun open(exam: String): AppDriver {
        return appAsNewAccount().apply {
            click("مهارت‌ها")
            scrollTo(exam)
            click(exam)
        }
    }

    @Test
    fun anEssayGetsTheStandInsBandsThenTheSameTextComesFromTheCacheAndSamplesCoverBands6To9() {
        val app = open("نمودار مصرف انرژی")
        app.scrollTo("Write your IELTS response here…")
        app.type("Write your IELTS response here…", sampleEssay)
        // The live word counter must read 55 for `sampleEssay`, which is the count its own comment
        // gives.
        app.waitFor("55 کلمه")
        app.click("ارزیابی هوشمند")
        app.waitFor("Band کلی: 6.5")
        assertEquals(true, app.has("Task: 5.0 · Coherence: 6.0 · Lexical: 8.5 · Grammar: 5.5"))
        assertEquals(false, app.has("نتیجه از ارزیابی قبلی همین متن"))
        // The call count is taken after the first evaluation, so the next one must leave it
        // unchanged.
        val calls = CentralStub.hits("/v1/writing/evaluate")

        app.click("ارزیابی هوشمند")
        app.waitFor("نتیجه از ارزیابی قبلی همین متن")
        // The same text again is answered from the cache without a request, and the screen says it
        // comes from the earlier evaluation.
        assertEquals(calls, CentralStub.hits("/v1/writing/evaluate"))
        // Only one attempt is archived for the two evaluations.
        assertEquals(listOf(6.5), ExamArchiveStore(context).load().map { it.bandScore })

        app.scrollTo("دریافت پاسخ\u200cهای Band 6 تا 9")
        app.click("دریافت پاسخ\u200cهای Band 6 تا 9")
        // Each sample answer, from Band 6 to Band 9, must be on screen to scroll to.
        listOf("Band 6", "Band 7", "Band 8", "Band 9").forEach(app::scrollTo)
    }

    @Test
    fun anEssayUnderFortyWordsIsRefused() {
        val app = open("نمودار مصرف انرژی")
        // The count is taken before anything is typed, so any request would raise it.
        val calls = CentralStub.hits("/v1/writing/evaluate")
        app.scrollTo("Write your IELTS response here…")
        app.type("Write your IELTS response here…", "Energy use rose in all three countries.")
        app.click("ارزیابی هوشمند")
        // Seven words is under the forty-word minimum, so the app refuses with its message and
        // never calls the server.
        app.waitFor("برای ارزیابی معنادار، دست\u200cکم ۴۰ کلمه بنویسید.")
        assertEquals(calls, CentralStub.hits("/v1/writing/evaluate"))
    }

    @Test
    fun aRecordedSpeakingAnswerIsEvaluatedAndTheFinishedMockIsArchivedWithItsBand() {
        // Recording needs this permission, and it is granted before the exam opens.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val app = open("Speaking — Daily life")
        app.click("ضبط پاسخ 1")
        // 30 000 ms of idle time pass between starting and stopping, so there is something to
        // record.
        app.idle(30_000)
        app.click("توقف و ذخیره")
        app.click("ارزیابی پاسخ 1 با AI")
        app.waitFor("Band پاسخ 1: 7.0")
        app.scrollTo("پایان آزمون Speaking")
        app.click("پایان آزمون Speaking")
        app.waitFor("آزمون Speaking در سابقه ثبت شد.")

        val attempt = ExamArchiveStore(context).load().single()
        assertEquals(IeltsSkill.SPEAKING, attempt.skill)
        assertEquals(listOf(7.0), attempt.answers.map { it.bandScore })
        // With a single answer banded 7.0, the mock's band is also 7.0.
        assertEquals(7.0, attempt.bandScore)
    }
}

/** A 55-word Task 1 answer that the stand-in rates 6.5. */
internal val sampleEssay = """The chart compares household energy use in three countries between 2000 and 2020. Overall, consumption rose in all of them, although the pace differed considerably.

In 2000, Canada used the most energy, while Spain used the least. However, Spain grew fastest, which narrowed the gap. By 2020, Japan had overtaken Canada because its demand doubled."""
