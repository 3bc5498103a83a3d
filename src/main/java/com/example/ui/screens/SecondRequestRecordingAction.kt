/*
 * Packages everything requestRecording needs into one object, so it can be passed wherever a
 * no-argument callback is expected. Invoking it forwards the thirteen held values unchanged. The
 * Compose state holders are passed on as the same objects, so any change made through them is
 * visible to the composable that owns them. Nothing is copied or reset between calls, so each
 * invocation acts on the holders' current values.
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

/**
 * Same forwarding as RequestRecordingAction, but its fields are public properties rather than
 * private.
 */
internal class SecondRequestRecordingAction(
               val context: Context,
               val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
               val audio: ActivationAudioRecorder,
               val isPlaying: MutableState<Boolean>,
               val speakingResult: MutableState<SpeakingEvaluation?>,
               val speakingError: MutableState<String>,
               val recordedFile: MutableState<File?>,
               val recordingStartedAt: MutableLongState,
               val speakingSeconds: MutableIntState,
               val amplitude: MutableIntState,
               val speakingPhase: MutableState<SpeakingPhase>,
               val scope: CoroutineScope,
               val api: CentralApiClient
            ): () -> Unit {
                /**
                 * Nothing is cached between calls: every invocation hands over the same launcher,
                 * scope, client and state holders.
                 */
                override fun invoke() {
                    // Arguments must stay in requestRecording's parameter order; several share a
                    // type, so a swap would still compile.
                    requestRecording(
                        context, permissionLauncher, audio, isPlaying, speakingResult,
                        speakingError, recordedFile, recordingStartedAt, speakingSeconds,
                        amplitude, speakingPhase, scope, api
                    )
                }
            }
