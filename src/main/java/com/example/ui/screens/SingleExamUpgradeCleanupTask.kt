/*
 * Deletes the publisher_audio directory while the stored cleanup version is below the threshold,
 * then saves the threshold.
 */
package com.example.ui.screens

import android.content.Context
import java.io.File

internal class SingleExamUpgradeCleanupTask(
    private val context: Context
) {
    fun run() {
        val prefs = context.getSharedPreferences("bandivo_single_exam_mode", Context.MODE_PRIVATE)
        val version = prefs.getLong("audio_cleanup_version", 0L)
        if (version < 262281724L) {
            // Deletion failures are ignored, and the version is still saved, so the delete is not
            // retried.
            runCatching { File(context.filesDir, "publisher_audio").deleteRecursively() }
            prefs.edit().putLong("audio_cleanup_version", 262281724L).apply()
        }
    }
}
