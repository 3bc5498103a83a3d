/*
 * Stops and shuts down a TextToSpeech engine when the owning Compose effect is disposed, then
 * clears the shared state that held it.
 */
package com.example.ui.screens

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class StudyTtsDisposable(
    private val engine: TextToSpeech,
    private val tts: MutableState<TextToSpeech?>,
) : DisposableEffectResult {
    override fun dispose() {
        engine.stop()
        engine.shutdown()
        tts.value = null
    }
}
