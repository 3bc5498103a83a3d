/*
 * Fetches audio for each part of a full listening mock in order, reporting progress through shared
 * Compose states. Finished parts, whether downloaded now or already cached, go into the generated
 * set, and the count mirrors that set's size. The downloading flag is cleared both on normal
 * completion and on the early return, so the caller sees the run end either way.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.model.FullListeningMock
import com.example.data.remote.CentralApiClient
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fullListeningDownloadFullListeningAudio(
    mock: FullListeningMock,
    context: Context,
    centralApi: CentralApiClient,
    errorState: MutableState<String?>,
    generatedState: MutableState<Set<Int>>,
    downloadedCountState: MutableState<Int>,
    downloadingAllState: MutableState<Boolean>,
) {
    for (part in mock.parts) {
        val path = CentralApiClient.listeningAudioPath(mock.id, part.number)
        val target = CentralApiClient.cachedAudioFile(context, path)
        // Only parts without a usable cached file are downloaded; the first failure stops the whole run
        if (!CentralApiClient.isUsableAudio(target)) {
            val result = runCatching { centralApi.downloadAudio(path, target) }
            if (result.isFailure) {
                errorState.value =
                    "دانلود Part ${part.number} انجام نشد: ${result.exceptionOrNull()?.message.orEmpty()}"
                downloadingAllState.value = false
                return
            }
        }
        // Because the parts are kept in a set, a part already marked as generated is still counted
        // only once.
        generatedState.value = generatedState.value + part.number
        downloadedCountState.value = generatedState.value.size
    }
    downloadingAllState.value = false
}
