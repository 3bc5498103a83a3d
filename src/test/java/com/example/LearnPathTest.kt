/*
 * Drives the learning path through the real activity and checks what it stores. The tests cover
 * the placement test, lesson mastery and unlocking, resetting, and syncing the path with the
 * central API. Each UI test opens the learning tab as a new account with `education()` and then
 * clicks through Persian labels. Afterwards it reads `LearnNativeStore` directly, so what the
 * screen shows and what is saved are checked together. `LearnPathLogic.activeLevel` computes the
 * level the screen should show, so the assertions follow the bundled lessons rather than a fixed
 * level. The last test calls the store alone: it exports the cloud state, edits it and merges it
 * back.
 */
package com.example

import com.example.data.model.LearnNativeContent
import com.example.data.model.LearnNativeStore
import com.example.data.model.LearnPathLogic
import com.example.data.model.LearnPlacementResult
import com.example.data.remote.CentralApiClient
import com.example.testing.AppDriver
import com.example.testing.appAsNewAccount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LearnPathTest {
    @get:Rule
    val closing = AppDriver.Closing()
    /**
     * A getter, not a stored value, so every use reads the application of the test that is running
     * now.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val lessons get() = LearnNativeContent.lessons(context)

    /**
     * `appAsNewAccount()` starts signed in, and the click on the learning tab leaves the driver on
     * the learning home screen.
     */
    private fun education(): AppDriver = appAsNewAccount().apply { click("یادگیری") }

    /** Answers the open lesson's questions, all right or with the first one wrong. */
    private fun AppDriver.practise(lessonTitle: String, firstWrong: Boolean = false) {
        // `single` fails the test if the title matches no bundled lesson or more than one, so
        // lesson titles must stay unique.
        val lesson = lessons.single { it.title == lessonTitle }
        scrollTo(lessonTitle)
        click(lessonTitle)
        scrollTo("شروع تمرین")
        click("شروع تمرین")
        lesson.allQuestions.forEachIndexed { index, question ->
            scrollTo(question.prompt)
            // A wrong pick is the next option, wrapping round. With the right answer at index 3 of
            // 4 options, (3 + 1) % 4 = 0, which differs from the answer whenever a question has
            // two or more options.
            val choice = if (firstWrong && index == 0) (question.answer + 1) % question.options.size else question.answer
            click(question.options[choice])
        }
    }

    @Test
    fun aPlacementAnsweredOnScreenEndsInALevelAndOpensThatLevelsLesson() {
        val app = education()
        // The start-placement label is clicked, then found again further down and clicked once
        // more, so it opens a screen that carries the same button again.
        app.click("شروع تعیین سطح")
        app.scrollTo("شروع تعیین سطح")
        app.click("شروع تعیین سطح")
        // Confirms the sound check ("the sound is clear") before any question appears.
        app.click("صدا واضح است")
        val questions = LearnNativeContent.placementBank(context).flatMap { it.questions }
        // Answers question by question until the overall-level line appears, in whatever order and
        // count the placement chooses.
        while (!app.has("سطح کلی:")) {
            // Between sections a "Reading section finished" screen waits for Continue, and it
            // shows no question.
            if (app.has("بخش Reading تمام شد")) {
                app.click("ادامه")
                continue
            }
            // Waiting for the answers counter makes sure a question is on screen before its lines
            // are read.
            app.waitFor("پاسخ‌ها: ")
            val shown = app.screenText().lines()
            // The shown prompt finds the question among all bundled sections. This needs every
            // prompt in the bank to be distinct and to appear as a whole line.
            val question = questions.single { it.prompt in shown }
            if (question.kind == "mcq") {
                app.scrollTo(question.options[question.answer!!])
                app.click(question.options[question.answer!!])
            } else {
                // Questions that are not multiple choice take typed text, and the first accepted
                // answer is entered.
                app.type("پاسخ را بنویس…", question.accepted.first())
                app.click("ثبت پاسخ")
            }
        }
        val result = LearnNativeStore(context).placementResult()
        // Finishing the questions saves nothing yet. The result is stored only after "build my
        // path" is clicked.
        assertEquals(null, result)
        app.click("ساخت مسیر من")
        val placed = LearnNativeStore(context).placementResult()!!
        // These are lower bounds on how many Reading and Listening questions the placement asked
        // before it ended.
        assertTrue(placed.readingAnswered >= 10 && placed.listeningAnswered >= 8)
        // With an empty progress map the expected level comes from the stored profile alone, and
        // the screen's current-level line must match it.
        assertTrue(app.has("سطح فعلی: ${LearnPathLogic.activeLevel(LearnNativeStore(context).profile(), lessons, emptyMap())}"))
        app.click("ادامه مسیر من")
        val level = LearnPathLogic.activeLevel(LearnNativeStore(context).profile(), lessons, emptyMap())
        // Continuing the path must open the first bundled lesson of that level, which is found by
        // its objective text.
        app.waitFor(lessons.first { it.level == level }.objective)
    }

    @Test
    fun aLessonMasteredAt80UnlocksTheNextLevelAndOneUnder80DoesNot() {
        val app = education()
        app.click("درس‌ها")
        app.practise("گذشته ساده")
        app.waitFor("تسلط: 100%")
        app.click("بازگشت به درس‌ها")
        // One wrong answer lowers this lesson's mastery to 66%, below the 80 in the test's name.
        app.practise("صفت تفضیلی", firstWrong = true)
        app.waitFor("تسلط: 66%")
        app.click("بازگشت به درس‌ها")
        app.scrollTo("حال کامل و گذشته ساده")
        app.click("حال کامل و گذشته ساده")
        // While the comparative lesson is below 80, the next level's lesson opens without its
        // start-practice button.
        assertFalse(app.has("شروع تمرین"))

        app.practise("صفت تفضیلی")
        app.waitFor("تسلط: 100%")
        // A second practice of the same lesson counts as a second attempt under its id and does
        // not replace the first.
        assertEquals(2, LearnNativeStore(context).progress().getValue("a2-compare").attempts)
        app.click("بازگشت به درس‌ها")
        app.scrollTo("حال کامل و گذشته ساده")
        app.click("حال کامل و گذشته ساده")
        // Once the score reaches 100%, the same lesson now has a start-practice button to scroll
        // to.
        app.scrollTo("شروع تمرین")
    }

    @Test
    fun resetClearsThePath() {
        // Progress is written straight into the store before the app starts, so the reset has
        // something to clear.
        LearnNativeStore(context).recordLessonResult("a1-be", 100)
        val app = education()
        app.click("تنظیمات")
        app.click("بازنشانی مسیر آموزش")
        // The reset runs through the settings screen and leaves the progress map empty, not just
        // hidden.
        assertEquals(emptyMap<String, Any>(), LearnNativeStore(context).progress())
        app.click("درس‌ها")
        app.scrollTo("فعل to be")
        // The lesson list shows mastery as "تسلط 100%", without the colon that the lesson screen
        // uses.
        assertFalse(app.has("تسلط 100%"))
    }

    @Test
    fun theLearnStateRoundTripsThroughTheStandIn() {
        LearnNativeStore(context).recordLessonResult("a1-be", 90)
        val app = education()
        // Polls the server's copy of the learn state until its completedLessons array names the
        // lesson, so the upload has happened before the local reset.
        app.waitUntil("the state is on the stand-in") {
            runBlocking { CentralApiClient(context).fetchLearnCloudState() }.optJSONArray("completedLessons")?.toString()?.contains("a1-be") == true
        }
        // Only local progress is cleared here. The list can show the score again only if the
        // server copy is brought back.
        LearnNativeStore(context).resetLearnProgress()
        app.click("مهارت‌ها")
        app.click("یادگیری")
        app.click("درس‌ها")
        app.scrollTo("فعل to be")
        // The lesson list must show 90% and one attempt, exactly what was recorded before the
        // reset.
        app.waitFor("تسلط 90% · 1 تلاش")
    }

    @Test
    fun aNewerCloudProfileKeepsItsLevelWhenThePlacementIsTheSame() {
        val store = LearnNativeStore(context)
        // The placement is B1 on every level. The remote copy below is exported from this same
        // store, so it holds the same placement.
        store.savePlacement(LearnPlacementResult("B1", "B1", "B1", 0.4, 0.3, 0.4, 0.4, "medium", 20, 12, 8, 600))
        val remote = store.exportCloudState()
        remote.getJSONObject("profile").put("currentLevel", "A2").put("levelSource", "manual")
        // A `_sync.updatedAt` far ahead of any local time marks the remote profile as the newer
        // one.
        remote.getJSONObject("_sync").put("updatedAt", "2099-01-01T00:00:00Z")
        store.mergeCloudState(remote)
        // The merge keeps the remote A2 level and its manual source instead of taking the level
        // back from the B1 placement.
        assertEquals("A2" to "manual", store.profile().let { it.currentLevel to it.levelSource })
    }
}
