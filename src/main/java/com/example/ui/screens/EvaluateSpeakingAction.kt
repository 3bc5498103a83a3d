/*
 * Wraps evaluateSpeaking as a no-argument function object, so it can be handed over as a callback.
 * The recorder, coroutine scope, API client and Compose state holders it needs are bound at
 * construction. Each invoke forwards every captured field unchanged, in constructor order.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingEvaluation
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class EvaluateSpeakingAction(
    private val audio: ActivationAudioRecorder,
    private val scope: CoroutineScope,
    private val recordedFile: MutableState<File?>,
    private val speakingSeconds: MutableIntState,
    private val isPlaying: MutableState<Boolean>,
    private val speakingError: MutableState<String>,
    private val speakingPhase: MutableState<SpeakingPhase>,
    private val api: CentralApiClient,
    private val speakingResult: MutableState<SpeakingEvaluation?>
) : () -> Unit {
    override fun invoke() {
        evaluateSpeaking(audio, scope, recordedFile, speakingSeconds, isPlaying, speakingError, speakingPhase, api, speakingResult)
    }
}
