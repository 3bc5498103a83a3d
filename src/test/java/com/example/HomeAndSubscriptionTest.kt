/*
 * End-to-end tests of the home plan, the review prompt, subscription pricing and expired access,
 * driven through AppDriver against CentralStub. signedIn writes a stub account into
 * UserSessionStore before the driver starts, so the app opens signed in. Several tests first press
 * the cancel button to dismiss a prompt shown at startup. Results are checked both on screen and,
 * where it matters, by reading the stub back through CentralApiClient.
 */
package com.example

import android.content.Intent
import com.example.data.remote.CentralApiClient
import com.example.data.remote.fetchBandivoReviews
import com.example.data.security.UserSessionStore
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
class HomeAndSubscriptionTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    private fun signedIn(): AppDriver {
        CentralStub.account(context).also(UserSessionStore(context)::write)
        return AppDriver().signedIn()
    }

    @Test
    fun homeShowsTodaysPlanSavedThroughTheDialog() {
        val app = signedIn()
        app.waitFor("راه‌اندازی برنامه شخصی")
        // The plan is saved with the dialog's default choices unchanged.
        app.click("ذخیره و ساخت برنامه")
        app.waitUntil("the dialog to close") { !app.has("ذخیره و ساخت برنامه") }
        // The plan line should show day 1, none of its two tasks done, and 30 minutes.
        app.scrollTo("روز 1 · 0 از 2 کار · 30 دقیقه")
        app.scrollTo("تمرین Reading")
        assertFalse(app.has("ذخیره و ساخت برنامه"))
    }

    @Test
    fun aReviewIsSentOnceAndThePromptHides() {
        val app = signedIn()
        app.click("انصراف")
        app.scrollTo("ثبت نظر")
        app.click("ثبت نظر")
        app.type("نام", "Mina")
        app.type("نظر", "The speaking feedback is clear and useful.")
        app.click("ارسال")
        app.waitUntil("the prompt to hide") { !app.has("ثبت نظر") }
        // Counting the matching texts on the stub proves the review was sent once; exactly one
        // match is required.
        val reviews = runBlocking { CentralApiClient(context).fetchBandivoReviews(6) }
        assertEquals(1, reviews.count { it.reviewText == "The speaking feedback is clear and useful." })
        // The app is closed and a new driver started, so the hidden prompt must survive a restart.
        app.close()
        val again = AppDriver().apply { click("انصراف") }
        again.waitFor("امروز از کجا شروع کنیم؟")
        again.scrollTo("خانه")
        assertFalse(again.has("ثبت نظر"))
    }

    @Test
    fun discountCodesChangeTheStandInsPriceAndPaymentLeavesTheAccountUnpaid() {
        val app = signedIn()
        app.click("انصراف")
        app.click("منوی حساب کاربری")
        app.click("اشتراک و پرداخت")
        // The base price is 400 thousand toman; an unknown code is refused first.
        app.waitFor("400 هزار تومان")
        app.type("کد تخفیف", "NOPE")
        app.click("اعمال کد")
        app.waitFor("کد تخفیف معتبر نیست.")
        app.type("کد تخفیف", "IELTS20")
        app.click("اعمال کد")
        // IELTS20 takes 20% off 400,000, which is 80,000, leaving 320,000.
        app.waitFor("مبلغ نهایی: 320000 تومان (تخفیف 80000 تومان)")

        app.click("پرداخت آنلاین")
        // Payment opens an external https page through ACTION_VIEW; the test never completes it,
        // so the profile must still be non-premium.
        app.waitUntil("the payment page to open") { shadowOf(app.activity).peekNextStartedActivity() != null }
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.startsWith("https://"))
        assertFalse(runBlocking { CentralApiClient(context).fetchUserProfile() }.premiumActive)
    }

    @Test
    fun anExpiredAccountIsHeldAtTheSubscriptionScreenUntilItIsOnTheFreeTier() {
        val me = CentralStub.account(context).also(UserSessionStore(context)::write)
        // The stub marks this login as expired before the app starts.
        CentralStub.admin("/admin/access", JSONObject().put("loginId", me.user.loginId).put("state", "expired"))
        val app = AppDriver().apply {
            click("رد کردن")
            click("فعلاً نه")
        }
        app.waitFor("اشتراک شما به پایان رسیده است")
        // The home tab is absent, so the screen keeps the user at the subscription notice.
        assertFalse(app.has("خانه"))
        // The state is switched to free before pressing back, so going back passes the access
        // check and reaches home.
        CentralStub.admin("/admin/access", JSONObject().put("loginId", me.user.loginId).put("state", "free"))
        app.click("بازگشت و ادامه نسخه رایگان")
        app.waitFor("خانه")
    }
}
