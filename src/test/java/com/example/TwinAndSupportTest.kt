/*
 * Covers two screens opened from the account menu. AI Twin sums up the synced exam archive of the
 * signed-in account, and the support screen handles creating a ticket, replying, and closing it
 * from the server side. `fromMenu` gives each support test a new account with the item already
 * open. The Twin test first scores an essay on one account, then switches to a second account from
 * `CentralStub` and opens the Twin there. Ticket state is driven through the UI, the
 * `SupportViewModel` and `CentralStub.admin`.
 */
package com.example

import androidx.lifecycle.ViewModelProvider
import com.example.data.remote.CentralApiClient
import com.example.data.security.UserSessionStore
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import com.example.testing.appAsNewAccount
import com.example.ui.viewmodel.SupportViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TwinAndSupportTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    private fun fromMenu(item: String): AppDriver {
        return appAsNewAccount().apply {
            click("منوی حساب کاربری")
            scrollTo(item)
            click(item)
        }
    }

    @Test
    fun theTwinShowsTheStandInsAnalysisOfTheSyncedEssay() {
        val app = appAsNewAccount()
        app.click("مهارت‌ها")
        app.scrollTo("نمودار مصرف انرژی")
        app.click("نمودار مصرف انرژی")
        app.scrollTo("Write your IELTS response here…")
        app.type("Write your IELTS response here…", sampleEssay)
        app.click("ارزیابی هوشمند")
        app.waitFor("Band کلی: 6.5")
        // The archive was synced to the first account; a second one on this phone gets it only
        // through the Twin's forced sync, since the archive's fingerprint is unchanged.
        app.close()
        // The new account's session is written before the next activity starts, so the app opens
        // already signed in as that account.
        CentralStub.account(context, "Reza Karimi").also(UserSessionStore(context)::write)
        val next = AppDriver().apply { waitFor("خانه"); click("انصراف") }
        next.click("منوی حساب کاربری")
        next.click("AI Twin من")
        // The Twin's estimated band matches the 6.5 that the essay was given on the first account.
        next.waitFor("Band تخمینی 6.5 · هدف 7.0")
        next.scrollTo("Writing · 1 آزمون")
        next.scrollTo("میانگین Band 6.5")
        next.scrollTo("اولویت تمرین: Writing")
    }

    @Test
    fun aTicketIsCreatedOpenedAndRepliedToAndOnceClosedTakesNoReply() {
        val app = fromMenu("پشتیبانی")
        app.click("تیکت تازه")
        app.type("موضوع", "abc")
        app.type("متن پیام", "The audio does not play.")
        app.scrollTo("ارسال تیکت")
        // With the subject "abc" the send button stays disabled.
        assertFalse(app.isEnabled("ارسال تیکت"))
        // Calling the view model with a two-letter subject shows its own minimum-length message,
        // without going through the button.
        ViewModelProvider(app.activity)[SupportViewModel::class.java].createTicket("ab", "general", "The audio does not play.")
        app.scrollTo("موضوع تیکت باید دست‌کم ۳ نویسه باشد.")

        app.scrollTo("موضوع")
        app.type("موضوع", "Audio problem")
        app.scrollTo("ارسال تیکت")
        app.click("ارسال تیکت")
        app.waitFor("The audio does not play.")
        app.type("پاسخ شما", "It is the Sports Centre test.")
        // The reply is sent by tapping inside the reply field's own control.
        app.clickInside("پاسخ شما")
        app.waitFor("It is the Sports Centre test.")
        app.click("بازگشت")
        // Back in the list, the ticket reads as awaiting a reply, with 2 messages: the first one
        // and the reply.
        app.waitFor("در انتظار پاسخ • 2 پیام")

        val id = runBlocking { CentralApiClient(context).listTickets() }.single().id
        // The server-side reply closes the ticket at the same time. The app sees it only after the
        // refresh below.
        CentralStub.admin("/admin/tickets/$id", JSONObject().put("message", "Fixed in the new catalogue.").put("close", true))
        app.click("به‌روزرسانی تیکت‌ها")
        app.waitFor("بسته • 3 پیام")
        app.click("Audio problem")
        app.waitFor("Fixed in the new catalogue.")
        app.waitFor("این تیکت بسته شده است.")
        // A closed ticket shows no reply field.
        assertFalse(app.has("پاسخ شما"))
    }
}
