/*
 * Tests study-time reporting and the study league against CentralStub. Each test starts from a new
 * account, takes a snapshot of the stub's hit counters for session endpoints, acts in the app, and
 * then waits until the counters rise above the snapshot. Waiting is needed because the app sends
 * these requests on its own schedule, not during the click. competition opens the league from the
 * progress tab and scrolls to reach its entry.
 */
package com.example

import com.example.data.remote.CentralApiClient
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import com.example.testing.appAsNewAccount
import com.example.testing.finishListeningMock
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompetitionTest {
    @get:Rule
    val closing = AppDriver.Closing()
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun AppDriver.competition() {
        click("پیشرفت")
        scrollTo("لیگ مطالعه باندیو")
        click("لیگ مطالعه باندیو")
        waitFor("لیگ مطالعه")
    }

    @Test
    fun studyTimeOnALearningTabIsSentAsEvents() {
        val app = appAsNewAccount()
        // Counts are taken before acting, so requests sent earlier cannot satisfy the wait below.
        val ended = CentralStub.hits("/v1/study/session/end")
        val events = CentralStub.hits("/v1/study/session/events")
        app.click("مطالعه")
        app.idle(2_000)
        // Leaving the learning tab for home must produce both a session-end request and an events
        // request.
        app.click("خانه")
        app.waitUntil("the study session reaches the stand-in") {
            CentralStub.hits("/v1/study/session/end") > ended && CentralStub.hits("/v1/study/session/events") > events
        }
    }

    @Test
    fun aCompletedChallengeIsClaimedAndThePrivacySavedOnTheStandIn() {
        val app = appAsNewAccount()
        val ended = CentralStub.hits("/v1/study/session/end")
        // A finished listening mock supplies the study activity that the challenge below is
        // claimed for.
        app.finishListeningMock()
        app.competition()
        app.waitUntil("the finished mock reaches the stand-in") { CentralStub.hits("/v1/study/session/end") > ended }
        // The league is left and reopened only after the session has reached the stub.
        app.click("بازگشت")
        app.competition()
        app.click("چالش\u200cها")
        app.scrollTo("دریافت جایزه")
        app.click("دریافت جایزه")
        app.scrollTo("جایزه چالش دریافت شد.")
        app.scrollTo("دریافت شد")

        app.scrollTo("نشان\u200cها")
        app.click("نشان\u200cها")
        app.scrollTo("نام مستعار")
        app.type("نام مستعار", "Nightowl")
        app.scrollTo("ذخیره حریم خصوصی")
        app.click("ذخیره حریم خصوصی")
        app.scrollTo("تنظیمات حریم خصوصی ذخیره شد.")
        // Privacy is read back through a fresh API client rather than from the screen, so the
        // check proves the stub stored the alias and name mode.
        val privacy = runBlocking { CentralApiClient(context).fetchCompetitionBootstrap() }.profile.privacy
        assertEquals(listOf("alias", "Nightowl"), listOf(privacy.nameMode, privacy.alias))
    }
}
