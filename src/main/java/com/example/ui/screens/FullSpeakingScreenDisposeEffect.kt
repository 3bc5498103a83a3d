/*
 * Cleanup run when the speaking screen's disposable effect leaves composition.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class FullSpeakingScreenDisposeEffect(
    private val recorder: EnhancedRecorder,
    private val questionPlayer: MutableState<MediaPlayer?>,
    private val questionPlaying: MutableState<Int?>,
    private val fullScriptPlaying: MutableState<Boolean>
) : DisposableEffectResult {
    /**
     * Stops any question playback first, then releases the recorder.
     */
    override fun dispose() {
        fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying)
        recorder.release()
    }

}
