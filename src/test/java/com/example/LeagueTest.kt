/*
 * Runs a friend-and-challenge flow between two stub accounts on one device. league switches
 * accounts by writing the chosen session, closing the previous driver and starting a new one, then
 * opens the league from the account menu on the given tab. The app field holds the current driver
 * so each switch can close the last. The test reads one user's friend code from the screen, sends
 * a request from the other, accepts it, and then creates and accepts a challenge.
 */
package com.example

import com.example.data.remote.AuthSession
import com.example.data.security.UserSessionStore
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LeagueTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()
    private var app: AppDriver? = null

    /** Starts the app as this account (closing the last one) and opens the league from the account menu. */
    private fun league(session: AuthSession, tab: String): AppDriver {
        UserSessionStore(context).write(session)
        // Only the first start goes through signedIn; later starts just wait for the home tab.
        val first = app == null
        app?.close()
        return AppDriver().apply {
            if (first) signedIn() else waitFor("خانه")
            click("انصراف")
            click("منوی حساب کاربری")
            click("لیگ و دوستان")
            waitFor("رتبه\u200cبندی لیگ")
            click(tab)
        }.also { app = it }
    }

    @Test
    fun twoUsersBecomeFriendsByCodeAndOneChallengesTheOther() {
        val sara = CentralStub.account(context, "Sara Ahmadi")
        val reza = CentralStub.account(context, "Reza Karimi")
        val code = league(reza, "دوستان").run {
            waitFor("کد من: ")
            // The regex captures the word characters after the label; !! fails the test if no code
            // is shown.
            Regex("کد من: (\\w+)").find(screenText())!!.groupValues[1]
        }

        league(sara, "دوستان").run {
            type("کد دوستی طرف مقابل", code)
            click("ارسال درخواست دوستی")
            scrollTo("درخواست ارسال شده؛ در انتظار پاسخ")
            scrollTo("Reza")
        }

        league(reza, "دوستان").run {
            scrollTo("پذیرش درخواست")
            click("پذیرش درخواست")
            scrollTo("حذف از دوستان")
            scrollTo("Sara")
            click("چالش\u200cها")
            click("ساخت چالش")
            click("ارسال دعوت")
            // A new challenge waits for acceptance with both scores at 0.0.
            scrollTo("در انتظار پذیرش · من 0.0 · حریف 0.0")
        }

        league(sara, "چالش\u200cها").run {
            scrollTo("پذیرش و شروع چالش")
            click("پذیرش و شروع چالش")
            // After acceptance the challenge is running, and both scores are still 0.0.
            scrollTo("در حال اجرا · من 0.0 · حریف 0.0")
            // The study league's friends tab lists it too, in words rather than codes.
            click("بازگشت")
            click("پیشرفت")
            scrollTo("لیگ مطالعه باندیو")
            click("لیگ مطالعه باندیو")
            click("دوستان")
            // The study league's friends tab must show this exact row for Reza, with the running
            // challenge in words.
            scrollTo("Reza · 30.0 دقیقه مطالعه · 0.0/0.0 · در حال اجرا")
        }
    }
}
