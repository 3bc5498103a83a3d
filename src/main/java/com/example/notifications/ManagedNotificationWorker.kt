/*
 * A periodic JobService passes the stored last-delivered id to CentralApiClient.fetchNotifications
 * and hands the result to ManagedNotificationDispatcher, which keeps only items above that id,
 * saves a new id, and posts the newest few under one group summary. Both the fetch and the filter
 * read the id from the PREFERENCES file, so each run resumes where the previous delivery stopped.
 * The id is saved before the permission check, so blocked items are skipped for good. A thrown
 * error in the fetch or delivery makes the job ask the system to retry.
 */
package com.example.notifications

import android.Manifest
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.R
import com.example.data.remote.AppNotification
import com.example.data.remote.CentralApiClient
import com.example.data.remote.NotificationIdComparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * CHANNEL_ID, PREFERENCES, LEGACY_FLOOD_CLEANUP and JOB_ID are shared with the scheduler.
 */
internal const val CHANNEL_ID = "bandivo_social_v3"
/**
 * One SharedPreferences file holds both the scheduler's one-time cleanup flag and the last
 * delivered id.
 */
internal const val PREFERENCES = "managed_notifications"
internal const val LEGACY_FLOOD_CLEANUP = "legacy_cross_user_flood_cleared_v5471"
/**
 * A missing value reads as 0, so on first run every item with a positive id counts as fresh.
 */
private const val LAST_SYSTEM_ID = "last_system_id"
internal const val JOB_ID = 540_015
private const val GROUP_KEY = "bandivo_social_learning"
/**
 * A fixed id means each sync replaces the previous summary instead of adding another.
 */
private const val SUMMARY_NOTIFICATION_ID = 540_016
/**
 * With 7 fresh items only the last 4 are posted, though the saved id still moves past all 7.
 */
private const val MAX_VISIBLE_PER_SYNC = 4

/**
 * Posts the app's managed notifications in the system tray: only those newer than the last
 * delivered id, the newest MAX_VISIBLE_PER_SYNC of them, grouped under one summary.
 */
object ManagedNotificationDispatcher {
    fun lastDeliveredId(context: Context): Long = preferences(context).getLong(LAST_SYSTEM_ID, 0L)

    fun deliver(context: Context, notifications: List<AppNotification>) {
        // With a stored id of 10 and ids [12, 9, 15], fresh keeps 12 and 15; its last element
        // after sorting supplies the new saved id.
        val fresh = notifications.filter { it.id > lastDeliveredId(context) }.sortedWith(NotificationIdComparator())
        // With nothing newer, neither the saved id nor the tray changes.
        if (fresh.isEmpty()) return
        // Remembered even when posting is not allowed, so the same items are not offered again.
        preferences(context).edit().putLong(LAST_SYSTEM_ID, fresh.last().id).apply()
        val manager = NotificationManagerCompat.from(context)
        // Before Android 13 posting needs no runtime permission; from 13 on POST_NOTIFICATIONS
        // must be granted.
        val permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (!permitted || !manager.areNotificationsEnabled()) return
        // The channel is created again in case it is missing, since on API 26 and later a post to
        // a missing channel is not shown.
        ManagedNotificationScheduler.createChannel(context)
        // Null when the package has no launch activity, and then the notifications open nothing
        // when tapped.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // Request code 0 makes every posted notification share this one PendingIntent.
            PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val shown = fresh.takeLast(MAX_VISIBLE_PER_SYNC)
        // Each item is posted under its own id, so a later post with the same id replaces it.
        shown.forEach { item ->
            manager.notify(
                item.id.toInt(),
                NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(item.title)
                    .setContentText(item.body)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(item.body))
                    .setGroup(GROUP_KEY)
                    .setContentIntent(launch)
                    .setAutoCancel(true)
                    .build()
            )
        }
        // shown is never empty here because fresh was non-empty, so shown.last() is safe.
        manager.notify(
            SUMMARY_NOTIFICATION_ID,
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(shown.last().title)
                .setGroup(GROUP_KEY)
                .setGroupSummary(true)
                .setContentIntent(launch)
                .setAutoCancel(true)
                .build()
        )
    }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}

/** The periodic job of ManagedNotificationScheduler: fetches new notifications and posts them. */
class ManagedNotificationJobService : JobService() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returning true tells the system the work goes on in the coroutine until jobFinished is
     * called.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        scope.launch {
            val delivered = runCatching {
                val context = applicationContext
                val items = CentralApiClient(context).fetchNotifications(ManagedNotificationDispatcher.lastDeliveredId(context))
                ManagedNotificationDispatcher.deliver(context, items)
            }.isSuccess
            // needsReschedule is true only on failure, asking for a backoff retry.
            jobFinished(params, !delivered)
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Stops any fetch still running; returning true asks the system to run the job again.
        scope.coroutineContext.cancelChildren()
        return true
    }
}
