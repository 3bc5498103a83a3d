/*
 * Stops full listening playback when the effect is disposed, by passing the shared player and
 * playing states to stopFullListeningAudio.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class FullListeningAudioDispose(
    private val playerState: MutableState<MediaPlayer?>,
    private val playingState: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        stopFullListeningAudio(playerState, playingState)
    }
}
