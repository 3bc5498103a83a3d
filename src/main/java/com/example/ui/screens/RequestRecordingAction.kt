/*
 * Captures everything requestRecording needs, so the call can be passed as a plain () -> Unit.
 * That includes the Context and the permission launcher, which takes a String input and yields a
 * Boolean result. It also holds the shared recorder, the Compose state holders for playback,
 * result, error, file, timing, amplitude and phase, the coroutine scope and the API client.
 */
package com.example.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingEvaluation
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class RequestRecordingAction(
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val audio: ActivationAudioRecorder,
    private val isPlaying: MutableState<Boolean>,
    private val speakingResult: MutableState<SpeakingEvaluation?>,
    private val speakingError: MutableState<String>,
    private val recordedFile: MutableState<File?>,
    private val recordingStartedAt: MutableLongState,
    private val speakingSeconds: MutableIntState,
    private val amplitude: MutableIntState,
    private val speakingPhase: MutableState<SpeakingPhase>,
    private val scope: CoroutineScope,
    private val api: CentralApiClient
) : () -> Unit {
    /**
     * Each invoke passes the same holder objects, so any value requestRecording writes into them
     * is visible to everything else holding those holders.
     */
    override fun invoke() {
        requestRecording(context, permissionLauncher, audio, isPlaying, speakingResult, speakingError, recordedFile, recordingStartedAt, speakingSeconds, amplitude, speakingPhase, scope, api)
    }
}
