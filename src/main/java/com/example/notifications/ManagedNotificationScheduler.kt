package com.example.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Registers one persisted periodic JobScheduler entry under a stable job id.
 */
object ManagedNotificationScheduler {
    /**
     * Any exception, including one from the cleanup or channel setup, is reported as false rather
     * than thrown.
     */
    fun schedule(context: Context): Boolean = runCatching {
        clearLegacyFloodOnce(context)
        createChannel(context)
        val jobScheduler = context.getSystemService(JobScheduler::class.java) ?: return@runCatching false
        val component = ComponentName(context, ManagedNotificationJobService::class.java)
        // Scheduling under an existing id replaces that job rather than adding another.
        val info = JobInfo.Builder(JOB_ID, component)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            // 15 minutes, the platform minimum for periodic jobs.
            .setPeriodic(15L * 60L * 1000L)
            .setPersisted(true)
            .build()
        jobScheduler.schedule(info) == JobScheduler.RESULT_SUCCESS
    }.getOrDefault(false)

    fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Once the channel exists, the system keeps its importance, sound and vibration, so
        // changes here apply only under a new id.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "لیگ و یادگیری باندیو",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "درخواست دوستی، چالش، تکمیل درس و یادآوری برنامه روزانه"
            enableLights(true)
            lightColor = Color.rgb(108, 92, 231)
            enableVibration(true)
            // Starts immediately, then vibrates 160 ms, pauses 90 ms and vibrates 220 ms.
            vibrationPattern = longArrayOf(0L, 160L, 90L, 220L)
            setSound(sound, attributes)
            setShowBadge(true)
            lockscreenVisibility = android.app.Notification.VISIBILITY_PRIVATE
        }
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    /**
     * Cancels all of this app's notifications once; a preference flag
     * remembers that the cleanup has already run.
     */
    private fun clearLegacyFloodOnce(context: Context) {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (prefs.getBoolean(LEGACY_FLOOD_CLEANUP, false)) return

        val manager = NotificationManagerCompat.from(context)
        // Removes every notification this app has posted, on any channel.
        manager.cancelAll()
        // Set only after cancelling. If the process dies before the write lands, the cleanup runs
        // again on the next call.
        prefs.edit().putBoolean(LEGACY_FLOOD_CLEANUP, true).apply()
    }
}
