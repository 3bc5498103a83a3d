/*
 * Releases the media player held in the state when the effect leaves; a null player is skipped.
 */
package com.example.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PlacementQuestionPlayerDisposable(
    private val playerState: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        playerState.value?.release()
    }
}
