/*
 * Binds finishRecording's recorder and Compose state arguments into a () -> Unit object. Each
 * invoke calls finishRecording with the same captured recorder, start time, seconds, amplitude,
 * file, error and phase holders.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.io.File

internal class FinishRecordingAction(
    private val audio: ActivationAudioRecorder,
    private val recordingStartedAt: MutableLongState,
    private val speakingSeconds: MutableIntState,
    private val amplitude: MutableIntState,
    private val recordedFile: MutableState<File?>,
    private val speakingError: MutableState<String>,
    private val speakingPhase: MutableState<SpeakingPhase>
) : () -> Unit {
    override fun invoke() {
        finishRecording(audio, recordingStartedAt, speakingSeconds, amplitude, recordedFile, speakingError, speakingPhase)
    }
}
