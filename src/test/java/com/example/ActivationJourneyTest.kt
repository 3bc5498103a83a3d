/*
 * Robolectric tests of the first-run activation flow, driven through AppDriver by on-screen labels
 * against CentralStub. journey grants the microphone permission, then dismisses the opening prompt
 * and waits for the screen that leads to recording. record starts a take, waits the given seconds,
 * stops, and waits until the take is ready for analysis. The tests cover the speaking band and the
 * report that follows, the refusal of short takes, and a retry after a failed evaluation.
 */
package com.example

import android.Manifest
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivationJourneyTest {
    @get:Rule
    val closing = AppDriver.Closing()

    private fun journey(): AppDriver {
        // The permission is granted before the driver starts the app, so the recording steps never
        // meet a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return AppDriver().apply {
            click("رد کردن")
            waitFor("قبلاً حساب دارم")
        }
    }

    private fun AppDriver.record(seconds: Long) {
        click("شروع ضبط صدا")
        waitFor("در حال ضبط")
        // Seconds become milliseconds: a 12-second take idles for 12,000.
        idle(seconds * 1_000)
        click("پایان ضبط")
        waitFor("ضبط آماده تحلیل است")
    }

    @Test
    fun aTakeGetsTheStandInsBandThenListeningReadingAndTheReportLeadToRegistration() {
        val app = journey()
        app.record(12)
        app.click("تحلیل پاسخ و ساخت گزارش")
        app.waitFor("برآورد تمرینی Speaking")
        // 12 s of 4,000 bytes a second, for Part 1's 30 s: fluency, vocabulary and grammar 5,
        // pronunciation 6, so 5.5 overall.
        assertTrue(app.has("۵.۵"))
        app.click("ادامه به Listening")
        // Answers the listening question and then the reading question, so the report below can
        // count both.
        app.click("10:20")
        app.click("ثبت پاسخ و ادامه")
        app.click("Bring books back by Friday afternoon")
        app.click("دیدن گزارش کامل")
        // Waits until the report shows both answers counted, two of two.
        app.waitFor("۲ از ۲")
        assertTrue(app.has("Band ۵.۵"))
        app.click("ساخت حساب و ادامه رایگان")
        app.waitFor("ارسال کد و ادامه")
        // Analytics counts are read back from the stub's admin endpoint, and each named event must
        // have a count above zero; the event name is the failure message.
        val events = CentralStub.admin("/admin/analytics").getJSONObject("events")
        listOf("speaking_evaluation_completed", "activation_listening_completed", "activation_result_viewed").forEach {
            assertTrue(it, events.optInt(it) > 0)
        }
    }

    @Test
    fun aTakeUnderEightSecondsIsRefused() {
        val app = journey()
        app.click("شروع ضبط صدا")
        // Five seconds is under the eight-second minimum, so the stop button stays disabled with a
        // countdown of 8 − 5 = 3 seconds and recording carries on.
        app.idle(5_000)
        assertFalse(app.isEnabled("۳ ثانیه دیگر صحبت کن"))
        assertTrue(app.has("در حال ضبط"))
    }

    @Test
    fun aFailedEvaluationOffersRetry() {
        val app = journey()
        app.record(10)
        // Turning on maintenance in the stub makes the evaluation fail with this message.
        CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", true).put("message", "سرویس تحلیل در دسترس نیست")))
        // The finally block turns maintenance off even if the wait fails, so later tests do not
        // inherit it.
        try {
            app.click("تحلیل پاسخ و ساخت گزارش")
            app.waitFor("سرویس تحلیل در دسترس نیست")
        } finally {
            CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", false)))
        }
        // Maintenance is off again by now, so the retry succeeds and reaches the speaking
        // estimate.
        app.click("تلاش دوباره برای تحلیل")
        app.waitFor("برآورد تمرینی Speaking")
    }
}
