/*
 * Tests app-wide features: the notification bell, help-centre tutorials, the maintenance notice
 * and the background notification job. Accounts are created on CentralStub and written into
 * UserSessionStore before AppDriver starts, so the app opens signed in as that user. The session
 * written last is also the one that direct API calls in the test use. Stub settings such as
 * maintenance are switched back off in finally, since later tests share the stub.
 */
package com.example

import android.Manifest
import android.app.NotificationManager
import android.app.job.JobParameters
import android.os.Bundle
import android.os.PersistableBundle
import com.example.data.remote.CentralApiClient
import com.example.data.remote.sendLeagueFriendRequest
import com.example.data.security.UserSessionStore
import com.example.notifications.ManagedNotificationDispatcher
import com.example.notifications.ManagedNotificationJobService
import com.example.testing.AppDriver
import com.example.testing.CentralStub
import com.example.ui.tutorial.TutorialCatalog
import com.example.ui.tutorial.TutorialStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GlobalActionsTest {
    @get:Rule
    val closing = AppDriver.Closing()
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theBellCountsUnreadNotificationsAndMarkAllReadClearsThem() {
        // also(write) saves the session and keeps it as me in one step.
        val me = CentralStub.account(context).also(UserSessionStore(context)::write)
        val friend = CentralStub.account(context, name = "Omid Rahimi")
        // The friend's session is made current so the request below is sent from the friend to me.
        UserSessionStore(context).write(friend)
        runBlocking { CentralApiClient(context).sendLeagueFriendRequest(me.user.id) }
        // Switching back makes the app open as me, the recipient of the request.
        UserSessionStore(context).write(me)

        val app = AppDriver().signedIn()
        // The unread badge shows up as a screen line that is exactly "1".
        app.waitUntil("the unread badge") { app.screenText().lines().contains("1") }
        app.click("اعلان‌ها")
        app.waitFor("1 اعلان خوانده‌نشده")
        assertTrue(app.has("درخواست دوستی"))
        app.click("همه خوانده شد")
        app.waitFor("همه‌چیز به‌روز است")
    }

    @Test
    fun aTutorialOpenedFromTheHelpCentreIsMarkedSeen() {
        val me = CentralStub.account(context).also(UserSessionStore(context)::write)
        val app = AppDriver().signedIn()
        app.click("آموزش اپ")
        app.click("مهارت‌های IELTS")
        app.click("مشاهده تصویری و گام‌به‌گام")
        app.waitFor("راهنمای این بخش")
        // Seen flags are stored per user id, and only the tutorial actually opened is marked;
        // "skills" was opened, "twin" was not.
        assertTrue(TutorialStore(context, me.user.id).isSeen(TutorialCatalog.byId("skills")!!))
        assertFalse(TutorialStore(context, me.user.id).isSeen(TutorialCatalog.byId("twin")!!))
    }

    @Test
    fun theMaintenanceNoticeShowsUntilUnderstood() {
        CentralStub.account(context).also(UserSessionStore(context)::write)
        CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", true).put("message", "سرور تا ساعت ۲۲ به‌روزرسانی می‌شود")))
        try {
            val app = AppDriver().signedIn()
            app.waitFor("سرور تا ساعت ۲۲ به‌روزرسانی می‌شود")
            // The expected label includes a combining hamza (U+0654) and a zero-width non-joiner,
            // so it has to match those code points exactly.
            assertTrue(app.has("اطلاعیه\u0654 نگه\u200cداری"))
            app.click("متوجه شدم")
            app.waitUntil("the notice to close") { !app.has("سرور تا ساعت ۲۲ به‌روزرسانی می‌شود") }
        } finally {
            CentralStub.admin("/admin/bootstrap", JSONObject().put("maintenance", JSONObject().put("enabled", false)))
        }
    }

    @Test
    fun theJobPostsTheStandInsNewNotificationsOnce() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The admin endpoint returns each created notification as JSON that carries its id.
        val first = CentralStub.admin("/admin/notifications", JSONObject().put("title", "آزمون تازه").put("body", "آزمون Reading جدید اضافه شد."))
        val second = CentralStub.admin("/admin/notifications", JSONObject().put("title", "یادآوری").put("body", "برنامه امروز را کامل کن."))
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Each run builds a fresh service, so anything that stops a second delivery has to be kept
        // outside the service instance.
        fun runJob() {
            val service = Robolectric.buildService(ManagedNotificationJobService::class.java).create().get()
            // The parameters are built by hand; the job is expected to finish on its own and
            // report through jobFinished.
            service.onStartJob(JobParameters(null, null, 540_015, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null))
            val end = System.currentTimeMillis() + 10_000
            // Polls every 20 ms for at most 10 seconds; if time runs out, the reschedule assertion
            // and the checks below still run and report the result.
            while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < end) Thread.sleep(20)
            // Finishing without asking for a reschedule means the job ended as a success.
            assertFalse(shadowOf(service).isRescheduleNeeded)
        }
        runJob()
        // "android.title" is the key Notification uses for a notification's title extra.
        val titles = manager.allNotifications.map { it.extras.getString("android.title") }
        assertTrue(titles.containsAll(listOf("آزمون تازه", "یادآوری")))
        // The dispatcher records the highest id it delivered, and the next line confirms the
        // second notification has the higher id.
        assertEquals(second.getLong("id"), ManagedNotificationDispatcher.lastDeliveredId(context))
        assertTrue(first.getLong("id") < second.getLong("id"))
        val posted = manager.allNotifications.size
        // A second run finds nothing newer than that id, so no notification is posted again.
        runJob()
        assertEquals(posted, manager.allNotifications.size)
    }
}
