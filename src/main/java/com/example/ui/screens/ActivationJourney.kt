package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingEvaluation
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Main content layout: gradient background, the scrolling column and the step-dependent section.
@Composable
private fun ActivationJourneyContent(
    modifier: Modifier,
    scope: CoroutineScope,
    apiClient: CentralApiClient,
    onDone: () -> Unit,
    context: Context,
    recorder: ActivationAudioRecorder,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    stepState: MutableState<ActivationStep>,
    player: MediaPlayer,
    isPlayingState: MutableState<Boolean>,
    listeningProgress: MutableIntState,
    readingProgress: MutableIntState,
    onRestart: () -> Unit,
    phaseState: MutableState<SpeakingPhase>,
    attempts: MutableIntState,
    retries: MutableIntState,
    isRecording: MutableState<Boolean>,
    evaluationState: MutableState<SpeakingEvaluation?>,
    transcriptState: MutableState<String?>,
    recordingFile: MutableState<File?>,
    recordStartTime: MutableLongState
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFF8F6FF), Color(0xFFF3F6FF), Color(0xFFF9FAFC))
                )
            )
    ) {
        // verticalScroll comes before padding, so the padding sits inside the scrolled content and
        // scrolls away with it instead of staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandHeader(onClick = { handleBrandHeaderClick(onDone, scope, apiClient) })
            Spacer(Modifier.height(20.dp))
            JourneyProgress(step = stepState.value)
            Spacer(Modifier.height(18.dp))

            when (stepState.value) {
                ActivationStep.Speaking -> {
                    // Reading the values here subscribes this branch to them, so any change
                    // recomposes SpeakingStep with a fresh snapshot.
                    val phase = phaseState.value
                    val currentAttempts = attempts.intValue
                    val currentRetries = retries.intValue
                    val recording = isRecording.value
                    val evaluation = evaluationState.value
                    val transcript = transcriptState.value
                    // A null file, or a path that is not an existing regular file, both count as
                    // having no recording.
                    val hasRecording = recordingFile.value?.isFile == true

                    // The state holders are not remember keys because the lambda captures the
                    // holders and reads their current values when called, so a value change needs
                    // no new lambda. A different holder instance would stay unseen until one of
                    // the listed keys changes.
                    val startRecording = remember(scope, context, apiClient, recorder, launcher) {
                        startRecordingAction(
                            scope,
                            context,
                            apiClient,
                            recorder,
                            launcher,
                            isRecording,
                            evaluationState,
                            transcriptState,
                            recordingFile,
                            recordStartTime,
                            attempts,
                            retries,
                            phaseState
                        )
                    }
                    // This is keyed only on recorder, so a new scope, context or client does not
                    // rebuild the stop action. Only the recorder and the captured state holders
                    // reach it.
                    val stopRecording = remember(recorder) {
                        stopRecordingAction(
                            recorder,
                            recordStartTime,
                            attempts,
                            retries,
                            recordingFile,
                            transcriptState,
                            phaseState
                        )
                    }
                    // This is keyed on recorder alone, so recordingFile and isRecording stay the
                    // holders captured on first composition.
                    val toggleRecording = remember(recorder) {
                        { onRecordToggle(recorder, recordingFile, isRecording) }
                    }
                    // The keys match startRecording, so both actions are rebuilt together and
                    // capture the same scope, client, recorder and launcher.
                    val retryRecording = remember(scope, context, apiClient, recorder, launcher) {
                        retryRecordingAction(
                            scope,
                            context,
                            apiClient,
                            recorder,
                            launcher,
                            isRecording,
                            evaluationState,
                            transcriptState,
                            recordingFile,
                            recordStartTime,
                            attempts,
                            retries,
                            phaseState
                        )
                    }
                    // recordingFile and attempts are read when the action runs, so it evaluates
                    // whichever file and attempt count are current at that moment.
                    val evaluateRecording = remember(scope, recorder, apiClient) {
                        evaluateRecordingAction(
                            scope,
                            recorder,
                            recordingFile,
                            attempts,
                            isRecording,
                            transcriptState,
                            phaseState,
                            apiClient,
                            evaluationState
                        )
                    }
                    // stepState is a key because onSubmitAttempt receives it and may move the
                    // journey to another step.
                    val submitAttempt = remember(scope, apiClient, stepState) {
                        { onSubmitAttempt(scope, apiClient, attempts, stepState) }
                    }
                    val retryEvaluation = remember(scope, apiClient, stepState) {
                        { onRetryEvaluation(scope, apiClient, evaluationState, attempts, stepState) }
                    }

                    SpeakingStep(
                        phase = phase,
                        attempts = currentAttempts,
                        retries = currentRetries,
                        isRecording = recording,
                        evaluation = evaluation,
                        transcript = transcript,
                        hasRecording = hasRecording,
                        onStartRecord = startRecording,
                        onStopRecord = stopRecording,
                        onRecordToggle = toggleRecording,
                        onRetryRecord = retryRecording,
                        onEvaluate = evaluateRecording,
                        onSubmitAttempt = submitAttempt,
                        onRetryEvaluation = retryEvaluation
                    )
                }
                // Reading intValue here makes the Listening branch recompose whenever onProgress
                // writes a new value.
                ActivationStep.Listening -> {
                    val progress = listeningProgress.intValue
                    val playing = isPlayingState.value
                    ListeningStep(
                        progress = progress,
                        isPlaying = playing,
                        onPlay = remember(scope, context, apiClient, player, isPlayingState) {
                            playListeningAction(scope, context, apiClient, player, isPlayingState)
                        },
                        onProgress = remember(listeningProgress) {
                            { value: Int -> listeningProgress.intValue = value }
                        },
                        onDone = remember(scope, apiClient, listeningProgress, player, stepState) {
                            { onListeningDone(scope, apiClient, listeningProgress, player, stepState) }
                        }
                    )
                }
                ActivationStep.Reading -> {
                    val progress = readingProgress.intValue
                    ReadingStep(
                        progress = progress,
                        onProgress = remember(readingProgress) {
                            { value: Int -> readingProgress.intValue = value }
                        },
                        onDone = remember(scope, apiClient, readingProgress, stepState) {
                            { onReadingDone(scope, apiClient, readingProgress, stepState) }
                        }
                    )
                }
                // evaluationState can still be null here, and it is passed through unchanged.
                ActivationStep.Report -> {
                    val finalEvaluation = evaluationState.value

                    // onDone doubles as the report's continue action, and the header click handler
                    // also receives it.
                    FullReport(
                        evaluation = finalEvaluation,
                        attempts = attempts.intValue,
                        listeningProgress = listeningProgress.intValue,
                        readingProgress = readingProgress.intValue,
                        onRestart = onRestart,
                        onContinue = onDone
                    )
                }
            }
            // PrivacyFooter is placed after the step switch, so it is shown below every step,
            // including Report.
            PrivacyFooter()
        }
    }
}
