/*
 * Tests the study tab's Leitner cards by reading the `leitner_v1` preferences the deck keeps. The
 * keys `box_<id>` hold a card's box and `due_<id>` hold its due day, counted in days since the
 * epoch. `passDays` moves time forward by lowering every due day. `study(previous)` closes the
 * driver and starts a new activity, so each step after a time change reads the stored deck afresh.
 * A box lesson and the spelling check are also tested.
 */
package com.example

import com.example.testing.AppDriver
import com.example.testing.appAsNewAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StudyTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access reads the current application's preferences.
     */
    private val leitner get() = context.getSharedPreferences("leitner_v1", 0)

    /** Opens the Study tab, the first time as a new user, after that as a restart of the activity. */
    private fun study(previous: AppDriver? = null): AppDriver {
        val app = if (previous == null) {
            appAsNewAccount()
        } else {
            previous.close()
            // A restart opens on the home screen, and its prompt is dismissed with the cancel
            // button before the study tab is opened.
            AppDriver().apply { waitFor("خانه"); click("انصراف") }
        }
        return app.apply { click("مطالعه") }
    }

    /**
     * Days since the epoch in UTC, from integer division by 86 400 000 ms per day.
     */
    private val today get() = System.currentTimeMillis() / 86_400_000L

    /** Lets days go by for the deck: every due day comes that much closer. */
    private fun passDays(days: Long) {
        val editor = leitner.edit()
        // `due as Long - days` casts first and then subtracts. A card due on day 20001 becomes due
        // on 20000 after `passDays(1)`.
        leitner.all.filterKeys { it.startsWith("due_") }.forEach { (key, due) -> editor.putLong(key, due as Long - days) }
        editor.commit()
    }

    private fun AppDriver.rate(meaning: String, rating: String) {
        scrollTo(meaning)
        // The rating buttons appear only after the answer is shown.
        click("نمایش پاسخ")
        scrollTo(rating)
        click(rating)
    }

    @Test
    fun learnedMovesACardUpAndDueAfterItsIntervalForgotSendsItToBox1AndTheStateSurvivesARestart() {
        var app = study()
        app.rate("تجربه افزایش تدریجی", "یاد گرفتم")
        // A first "learned" puts card 1 in box 1, due tomorrow.
        assertEquals(listOf(1L, today + 1), listOf(leitner.getInt("box_1", 0).toLong(), leitner.getLong("due_1", 0)))
        app.click("مرور")
        // Once its only card is rated, review has nothing left for today.
        app.scrollTo("برای امروز کارتی باقی نمانده است.")

        passDays(1)
        app = study(app)
        app.click("مرور")
        app.rate("تجربه افزایش تدریجی", "یاد گرفتم")
        // Rated "learned" again, the card moves to box 2 and its due day is two days ahead.
        assertEquals(listOf(2L, today + 2), listOf(leitner.getInt("box_1", 0).toLong(), leitner.getLong("due_1", 0)))
        app.scrollTo("برای امروز کارتی باقی نمانده است.")

        passDays(1)
        app = study(app)
        app.click("مرور")
        // One day later the card is not due yet, since box 2 waits two days.
        app.scrollTo("برای امروز کارتی باقی نمانده است.")
        passDays(1)
        app = study(app)
        app.click("مرور")
        app.scrollTo("جعبه 2: 1")
        app.rate("تجربه افزایش تدریجی", "بلد نبودم")
        assertEquals(1, leitner.getInt("box_1", 0))
        app.scrollTo("جعبه 1: 1")
        assertTrue(app.has("جعبه 2: 0"))
    }

    @Test
    fun aBoxLessonHoldsExactlyThatBoxsCardsAndEndsWhenAllAreRated() {
        val app = study()
        // Rating two cards "learned" puts both in box 1.
        listOf("تجربه افزایش تدریجی", "کاهش قابل توجه نشان دادن").forEach { app.rate(it, "یاد گرفتم") }
        app.click("جعبه‌ها")
        app.scrollTo("جعبه‌های لایتنر")
        app.click("درس جعبه 1")
        // The lesson for box 1 counts exactly those two cards.
        app.waitFor("درس جعبه 1: 0 از 2")
        val seen = mutableListOf<String>()
        repeat(2) {
            app.scrollTo(" · کارت ")
            // `single` fails if a card outside box 1 shows, or if more than one listed meaning is
            // on screen at once.
            val meaning = listOf("تجربه افزایش تدریجی", "کاهش قابل توجه نشان دادن", "نسبتاً ثابت باقی ماندن").single { app.has(it) }
            seen += meaning
            app.rate(meaning, "سخت بود")
        }
        assertEquals(setOf("تجربه افزایش تدریجی", "کاهش قابل توجه نشان دادن"), seen.toSet())
        app.scrollTo("همه کارت‌های این جعبه مرور شد.")
        // After both cards are rated, the lesson reports that the box is done and counts 2 of 2.
        app.scrollTo("درس جعبه 1: 2 از 2")
    }

    @Test
    fun theSpellingCheckAcceptsThePhraseAndRejectsAWrongOne() {
        val app = study()
        app.scrollTo("Type collocation here...")
        // Leading spaces, doubled spaces and a capital letter still count as right.
        app.type("Type collocation here...", " Experience a  gradual increase")
        app.click("بررسی صحت املا")
        app.scrollTo("املا درست است ✓")
        app.click("تلاش مجدد")
        app.scrollTo("Type collocation here...")
        // One misspelt word makes the answer wrong.
        app.type("Type collocation here...", "experience a gradual increse")
        app.click("بررسی صحت املا")
        app.scrollTo("املا درست نیست؛ دوباره امتحان کن.")
        assertFalse(app.has("املا درست است ✓"))
    }
}
