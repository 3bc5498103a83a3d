/*
 * Covers the activity's account flows: sign-up with a texted code and an email step, login errors,
 * logout, and two ways a stored session can be lost. Accounts come either from the UI or from
 * `account()`, which registers through `CentralApiClient` the way another device would. Codes are
 * read back from `CentralStub.lastCode`. After each flow the tests read `UserSessionStore` to
 * check whether a token is still stored, so UI state and saved session must agree.
 */
package com.example

import androidx.lifecycle.ViewModelProvider
import com.example.data.remote.AuthSession
import com.example.data.remote.CentralApiClient
import com.example.data.remote.login
import com.example.data.remote.registerWithCode
import com.example.data.remote.requestRegistrationCode
import com.example.data.security.UserSessionStore
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import com.example.ui.viewmodel.AuthViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val closing = AppDriver.Closing()

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Every test first passes the intro screen with its skip button.
     */
    private fun started(): AppDriver = AppDriver().apply { click("رد کردن") }

    /** An account made through the app's own client, as another device would. */
    private fun account(): AuthSession = runBlocking {
        val api = CentralApiClient(context)
        val phone = CentralStub.newPhone()
        // The registration code is requested first. Its `verificationId` and the code sent to the
        // phone are both needed to register.
        val challenge = api.requestRegistrationCode(phone)
        api.registerWithCode("Reza Moradi", phone, "strong-pass-1", challenge.verificationId, CentralStub.lastCode(phone))
    }

    @Test
    fun signingUpWithTheTextedCodeLeadsThroughTheEmailStepToTheTabs() {
        val app = started()
        // The signed-out screen is recognised by its speaking-prompt text, which later tests also
        // wait for after a logout.
        app.waitFor("۳۰ ثانیه درباره شهر خودت صحبت کن")
        app.click("قبلاً حساب دارم")
        app.click("ثبت‌نام")
        val phone = CentralStub.newPhone()
        app.type("نام و نام خانوادگی", "Neda Karimi")
        app.type("شماره موبایل", phone)
        app.type("رمز عبور", "strong-pass-1")
        app.type("تکرار رمز عبور", "strong-pass-1")
        app.click("ارسال کد و ادامه")
        app.waitFor("تأیید کد و ساخت حساب")
        app.type("کد تأیید", CentralStub.lastCode(phone))
        app.click("تأیید کد و ساخت حساب")

        // A new account is taken to the email step before it reaches the tabs.
        app.waitFor("ایمیل دریافت اعلان‌ها را تأیید کن")
        app.type("آدرس ایمیل", "neda@example.org")
        app.click("ارسال کد تأیید")
        app.waitFor("تأیید ایمیل و ورود")
        app.type("کد تأیید ۶ رقمی", CentralStub.lastCode("neda@example.org"))
        app.click("تأیید ایمیل و ورود")

        app.waitFor("یادآوری‌ها را از دست نده")
        // The reminders prompt is declined. The tabs appear only after this.
        app.click("فعلاً نه")
        app.waitFor("خانه")
        assertTrue(app.has("پیشرفت"))
        // Once the email code is confirmed, the stored user no longer needs an email.
        assertFalse(UserSessionStore(context).read()!!.user.emailRequired)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val session = account()
        val app = started()
        app.click("قبلاً حساب دارم")
        app.type("شماره موبایل", session.user.loginId)
        app.type("رمز عبور", "wrong-pass-1")
        app.click("ورود به حساب")
        // The message shown is the text of the server's error, and a failed login stores no token.
        app.waitFor("شناسه یا رمز عبور درست نیست.")
        assertNull(UserSessionStore(context).token())
    }

    @Test
    fun loggingOutReturnsToSignedOut() {
        UserSessionStore(context).write(account())
        val app = started()
        // An account from `account()` has no confirmed email, so the app opens on the email step,
        // which also offers logout.
        app.waitFor("ایمیل دریافت اعلان‌ها را تأیید کن")
        app.click("خروج از حساب")
        app.waitFor("۳۰ ثانیه درباره شهر خودت صحبت کن")
        assertNull(UserSessionStore(context).token())
    }

    @Test
    fun aProfileRefreshAnsweredAfterLogoutLeavesItSignedOut() {
        UserSessionStore(context).write(account())
        val app = started()
        app.waitFor("ایمیل دریافت اعلان‌ها را تأیید کن")
        // A pause followed by a resume starts a profile request that is still waiting when logout
        // runs.
        app.controller.pause().resume() // back to the front: ON_RESUME refreshes the profile
        ViewModelProvider(app.activity)[AuthViewModel::class.java].logout() // before its answer
        Thread.sleep(500)
        app.waitFor("۳۰ ثانیه درباره شهر خودت صحبت کن")
        // The late profile answer must not bring the session back: the screen stays signed out and
        // no token is stored.
        assertNull(UserSessionStore(context).token())
    }

    @Test
    fun aSessionReplacedElsewhereSignsOutWithItsMessage() {
        val session = account()
        UserSessionStore(context).write(session)
        // A second login for the same user from the client replaces the session stored just above.
        runBlocking { CentralApiClient(context).login(session.user.loginId, "strong-pass-1") }
        val app = started()
        // On start the app finds its session replaced, shows "please log in again" and drops the
        // stored token.
        app.waitFor("دوباره وارد شوید")
        assertNull(UserSessionStore(context).token())
    }
}
