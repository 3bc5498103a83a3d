/*
 * On effect disposal, releases whichever media player the state holds at that moment, or does
 * nothing if null.
 */
package com.example.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PlacementSoundCheckPlayerDisposable(
    private val playerState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        playerState.value?.release()
    }
}
