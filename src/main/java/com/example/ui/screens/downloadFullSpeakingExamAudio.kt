/*
 * Downloads each exam audio path into the local cache in order, recording finished paths in shared
 * state, and clears the downloading flag when the run ends.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient

internal suspend fun downloadFullSpeakingExamAudio(
    examAudioPaths: List<String>,
    context: Context,
    downloadedExamAudio: MutableState<Set<String>>,
    centralApi: CentralApiClient,
    error: MutableState<String?>,
    downloadingExamAudio: MutableState<Boolean>
) {
    for (path in examAudioPaths) {
        // Paths already downloaded are skipped, so a repeated call fetches only what is still
        // missing.
        if (path in downloadedExamAudio.value) continue
        val dest = CentralApiClient.cachedAudioFile(context, path)
        runCatching { centralApi.downloadAudio(path, dest) }
            .onSuccess { downloadedExamAudio.value = downloadedExamAudio.value + path }
            .onFailure {
                error.value = "دانلود صوت آزمون کامل نشد: ${it.message.orEmpty()}"
                downloadingExamAudio.value = false
                // The first failure stops the whole run, leaving later paths undownloaded.
                return
            }
    }
    downloadingExamAudio.value = false
}
