/*
 * Tears down the shared media player when the effect leaves composition, then clears the state so
 * the released player is no longer referenced.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class ArchivedAudioButtonDisposeEffect(
    private val playerState: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        // A failing stop is ignored so that release still runs.
        runCatching { playerState.value?.stop() }
        playerState.value?.release()
        playerState.value = null
    }
}
