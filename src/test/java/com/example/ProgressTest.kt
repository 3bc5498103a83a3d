/*
 * Checks that a finished listening mock appears in the progress tab's totals and per-exam lines,
 * and what the tab's reset clears. Before the app starts, a card box is seeded in the `leitner_v1`
 * preferences so the reset can be seen to clear the study deck too.
 */
package com.example

import com.example.testing.AppDriver
import com.example.testing.appAsNewAccount
import com.example.testing.finishListeningMock
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgressTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aMocksResultShowsOnTheProgressTabAndResetClearsIt() {
        // `commit` writes synchronously, so the value is in place before the app reads it.
        context.getSharedPreferences("leitner_v1", 0).edit().putInt("box_1", 3).commit()
        val app = appAsNewAccount()
        app.finishListeningMock()

        app.click("پیشرفت")
        // After one mock the totals line reads one session, 0% accuracy and one test.
        app.scrollTo("1 جلسه · دقت 0% · 1 آزمون")
        app.scrollTo("Listening · Listening — Sports Centre: 1 بار · آخرین نمره 0 از 5")
        app.scrollTo("پاک‌کردن")
        app.click("پاک‌کردن")
        // The clear button asks for confirmation, and "ریست کن" gives it.
        app.click("ریست کن")
        app.scrollTo("Listening")
        // After the reset the session count drops to 0, while the line still counts one test.
        app.scrollTo("0 جلسه · دقت 0% · 1 آزمون")
        assertEquals(false, app.has("1 جلسه"))
        // The reset also clears the seeded card's box.
        assertEquals(0, context.getSharedPreferences("leitner_v1", 0).getInt("box_1", 0))
    }
}
