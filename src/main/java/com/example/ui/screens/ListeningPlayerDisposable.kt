/*
 * Disposal result for a Compose DisposableEffect. On dispose it releases the recorder and deletes
 * its output file, then releases the listening MediaPlayer.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class ListeningPlayerDisposable(
    private val audio: ActivationAudioRecorder,
    private val scope: DisposableEffectScope,
    private val listeningPlayer: MediaPlayer
) : DisposableEffectResult {
    override fun dispose() {
        audio.release(deleteOutput = true)
        runCatching { listeningPlayer.release() }
    }
}
