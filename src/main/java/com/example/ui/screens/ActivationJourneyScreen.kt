/*
 * Runs a four-step trial journey of speaking, listening, reading and then a result summary, all as
 * one Compose screen. ActivationJourneyScreen owns all of the journey state and the long-lived
 * objects (API client, audio recorder, media player), sets up the recording timer and the
 * analytics effects, and hands the mutable state holders down to ActivationJourneyContent. That
 * child draws the current step and turns taps into state writes and events. Steps advance only
 * through the Continue, Skip and Finish handlers that write the step state, so the order is always
 * Speaking, Listening, Reading, Result. The Result step reads back both choices and the speaking
 * evaluation to build the report and the completion events.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.example.ui.components.BandivoLogo
import kotlinx.coroutines.CoroutineScope
import android.os.SystemClock
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.example.data.model.ActivationJourney
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingEvaluation
import java.io.File
import kotlinx.coroutines.delay

/**
 * Colour palette for the journey; all of it is private except Muted, which is internal so other
 * files in the module can reuse it.
 */
private val Ink = Color(0xFF1B2335)
internal val Muted = Color(0xFF667085)
private val Purple = Color(0xFF7047EB)
private val PurpleDark = Color(0xFF5630CA)
private val PurpleSoft = Color(0xFFF1ECFF)
private val BlueSoft = Color(0xFFEAF7FF)
private val Green = Color(0xFF168A5B)
private val GreenSoft = Color(0xFFE9F8F1)
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)
private val Line = Color(0xFFE7E4EF)

/**
 * onResultViewed fires only the first time the Result step is shown, because the saveable
 * viewedEventSent flag guards it.
 */
@Composable
fun ActivationJourneyScreen(
    onResultViewed: () -> Unit,
    onRegister: () -> Unit,
    onLogin: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val clientScope = rememberCoroutineScope()
    // Keyed on context, so the client and recorder are rebuilt only when the Context instance
    // changes, not on every recomposition.
    val client = remember(context) { CentralApiClient(context) }
    val recorder = remember(context) { ActivationAudioRecorder(context) }
    val player = remember { MediaPlayer() }

    // Navigation and answer state use rememberSaveable and survive activity recreation; the
    // recording and evaluation state below uses plain remember and starts fresh.
    val step = rememberSaveable { mutableStateOf(ActivationStep.Speaking) }
    val listeningChoice = rememberSaveable { createSelectedIndexState() }
    val readingChoice = rememberSaveable { createSelectedIndexState() }
    val audioPlayed = rememberSaveable { mutableStateOf(false) }
    // phase, timer, level, take file and evaluation drive the speaking card; they are written both
    // here and by the helper actions that receive the same holders.
    val phase = remember { mutableStateOf(SpeakingPhase.Ready) }
    val startedAt = remember { mutableLongStateOf(0L) }
    val seconds = remember { mutableIntStateOf(0) }
    val amplitude = remember { mutableIntStateOf(0) }
    val audioFile = remember { mutableStateOf<File?>(null) }
    val evaluating = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<SpeakingEvaluation?>(null) }
    val error = remember { mutableStateOf("") }
    val viewedEventSent = rememberSaveable { mutableStateOf(false) }
    // The launcher has to be registered unconditionally during composition; it is only launched
    // later from the recording action.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // A grant starts the take that asked for it; a denial shows why nothing is recorded.
        onRecordingPermissionResult(recorder, context, evaluating, result, error, audioFile, startedAt, seconds, amplitude, phase, clientScope, client, granted)
    }

    // The Unit key makes this run each time the screen enters composition, so recreating the
    // activity sends the start event again, unlike the saveable-guarded result events.
    LaunchedEffect(Unit) {
        emitEvent(clientScope, client, "activation_journey_started")
    }
    // Samples elapsed time and input level while recording; stops itself at 30 seconds.
    LaunchedEffect(phase.value, startedAt.longValue) {
        // The effect restarts whenever phase or startedAt changes, so a new take with a fresh
        // start time resets the loop even if phase stays Recording.
        if (phase.value != SpeakingPhase.Recording) return@LaunchedEffect
        while (phase.value == SpeakingPhase.Recording) {
            delay(180)
            // Elapsed whole seconds from the monotonic clock, clamped to the limit; for example
            // 12,345 ms since start gives 12, and a negative value from a stale start time becomes
            // 0.
            seconds.intValue = ((SystemClock.elapsedRealtime() - startedAt.longValue) / 1000).toInt().coerceIn(0, ActivationJourney.SPEAKING_SECONDS)
            amplitude.intValue = recorder.maxAmplitude()
            if (seconds.intValue >= ActivationJourney.SPEAKING_SECONDS) {
                // The loop keeps polling every 180 ms until phase is no longer Recording.
                finishRecording(recorder, startedAt, seconds, amplitude, audioFile, error, phase)
            }
        }
    }
    LaunchedEffect(step.value) {
        // Setting the saved flag before sending makes sure the two result events and the callback
        // happen at most once, even across recomposition and recreation.
        if (step.value == ActivationStep.Result && !viewedEventSent.value) {
            viewedEventSent.value = true
            // The objective score is derived from both stored choice indices, and the same value
            // goes into both events.
            val objectiveScore = ActivationJourney.objectiveScore(listeningChoice.intValue, readingChoice.intValue)
            emitEvent(
                scope = clientScope,
                client = client,
                eventName = "activation_result_viewed",
                objectiveScore = objectiveScore,
                overallBand = result.value?.overallBand,
                speakingDurationSeconds = seconds.intValue,
                hasSpeakingResult = result.value != null,
                evaluationMode = result.value?.evaluationMode.orEmpty()
            )
            // Both events carry the same fields; the band and mode stay null or empty when
            // speaking was skipped and no evaluation exists.
            emitEvent(
                scope = clientScope,
                client = client,
                eventName = "activation_journey_completed",
                objectiveScore = objectiveScore,
                overallBand = result.value?.overallBand,
                speakingDurationSeconds = seconds.intValue,
                hasSpeakingResult = result.value != null,
                evaluationMode = result.value?.evaluationMode.orEmpty()
            )
            onResultViewed()
        }
    }
    // Keyed on the recorder and the player, so the disposable is torn down and rebuilt if either
    // instance is replaced.
    DisposableEffect(recorder, player) {
        ListeningPlayerDisposable(recorder, this, player)
    }

    // Forces right-to-left layout for the whole journey regardless of the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        ActivationJourneyContent(
            modifier = modifier,
            context = context,
            step = step,
            listeningChoice = listeningChoice,
            readingChoice = readingChoice,
            audioPlayed = audioPlayed,
            phase = phase,
            startedAt = startedAt,
            seconds = seconds,
            amplitude = amplitude,
            audioFile = audioFile,
            evaluating = evaluating,
            result = result,
            error = error,
            scope = clientScope,
            client = client,
            recorder = recorder,
            player = player,
            permissionLauncher = permissionLauncher,
            onRegister = onRegister,
            onLogin = onLogin
        )
    }
}

/**
 * Stateless apart from local UI flags: it receives the parent's state holders so its handlers can
 * write step, choices and recording state directly.
 */
@Composable
private fun ActivationJourneyContent(
    modifier: Modifier,
    context: Context,
    step: MutableState<ActivationStep>,
    listeningChoice: MutableIntState,
    readingChoice: MutableIntState,
    audioPlayed: MutableState<Boolean>,
    phase: MutableState<SpeakingPhase>,
    startedAt: MutableLongState,
    seconds: MutableIntState,
    amplitude: MutableIntState,
    audioFile: MutableState<File?>,
    evaluating: MutableState<Boolean>,
    result: MutableState<SpeakingEvaluation?>,
    error: MutableState<String>,
    scope: CoroutineScope,
    client: CentralApiClient,
    recorder: ActivationAudioRecorder,
    player: MediaPlayer,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onRegister: () -> Unit,
    onLogin: () -> Unit
) {
    // Playback and dialog visibility are plain remember, so they reset on recreation.
    var playing by remember { mutableStateOf(false) }
    var showCriteria by remember { mutableStateOf(false) }
    // One action instance serves both start and restart, so a second take goes through the same
    // permission check.
    val requestRecording = RequestRecordingAction(context, permissionLauncher, recorder, evaluating, result, error, audioFile, startedAt, seconds, amplitude, phase, scope, client)
    // Recomputed on every recomposition; the Continue lambdas capture the values from the
    // composition in which they were created.
    val listeningCorrect = ActivationJourney.listeningCorrect(listeningChoice.intValue)
    val readingCorrect = ActivationJourney.readingCorrect(readingChoice.intValue)
    Column(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(PurpleSoft, Color.White)))
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 12.dp)
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            BandivoLogo(40.dp)
            TextButton(onClick = onLogin, content = ComposableSingletonsActivationJourneyScreen.haveAccountButtonContent)
        }
        JourneyProgress(step.value)
        Spacer(Modifier.height(14.dp))
        when (step.value) {
            ActivationStep.Speaking -> JourneyCard {
                SpeakingStepContent(
                    phase = phase.value,
                    onStart = requestRecording,
                    seconds = seconds.intValue,
                    level = amplitude.intValue,
                    onStop = FinishRecordingAction(recorder, startedAt, seconds, amplitude, audioFile, error, phase),
                    isPlaying = playing,
                    onPlay = {
                        if (playing) {
                            // Tapping while playing stops the take; otherwise play's return value
                            // sets the flag, and the callback passed to it clears the flag.
                            recorder.stopPlayback()
                            playing = false
                        } else {
                            audioFile.value?.let { file -> playing = recorder.play(file) { playing = false } }
                        }
                    },
                    onAnalyze = EvaluateSpeakingAction(recorder, scope, audioFile, seconds, evaluating, error, phase, client, result),
                    onRestart = requestRecording,
                    evaluation = result.value,
                    onContinue = {
                        emitEvent(scope, client, "activation_speaking_completed", overallBand = result.value?.overallBand, speakingDurationSeconds = seconds.intValue, hasSpeakingResult = result.value != null, evaluationMode = result.value?.evaluationMode.orEmpty())
                        step.value = ActivationStep.Listening
                    },
                    errorMessage = error.value,
                    // A kept take can be analysed again; a rejected one has to be recorded again.
                    canRetry = audioFile.value != null,
                    onInfo = { showCriteria = true }
                )
                // Skipping is hidden while an analysis runs or after one finishes, so a result
                // cannot be left half-collected.
                if (phase.value != SpeakingPhase.Evaluated && phase.value != SpeakingPhase.Evaluating) {
                    TextButton(
                        onClick = {
                            emitEvent(scope, client, "activation_journey_skipped")
                            step.value = ActivationStep.Listening
                        },
                        modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsActivationJourneyScreen.continueWithoutAnalysisButtonContent
                    )
                }
            }
            // Listening playback uses the shared MediaPlayer, and audioPlayed is saveable so the
            // played state survives recreation.
            ActivationStep.Listening -> ListeningStep(
                selected = listeningChoice.intValue,
                played = audioPlayed.value,
                onPlay = PlayListeningAction(player, context, audioPlayed, scope, client),
                onSelect = { listeningChoice.intValue = it },
                onContinue = {
                    emit(scope, client, "activation_listening_completed", "LISTENING", correct = listeningCorrect)
                    step.value = ActivationStep.Reading
                }
            )
            ActivationStep.Reading -> ReadingStep(
                readingChoice = readingChoice.intValue,
                onChoose = { readingChoice.intValue = it },
                onFinish = {
                    emit(scope, client, "activation_reading_completed", "READING", correct = readingCorrect)
                    step.value = ActivationStep.Result
                }
            )
            // The report gets raw indices, correctness flags and the recorded duration; the
            // duration is whatever the timer last reached, including after a skip.
            ActivationStep.Result -> JourneyCard {
                fullReportContent(
                    evaluation = result.value,
                    listeningCorrect = listeningCorrect,
                    listeningIndex = listeningChoice.intValue,
                    readingCorrect = readingCorrect,
                    readingIndex = readingChoice.intValue,
                    onCreateAccount = onRegister,
                    onLogin = onLogin,
                    speakingSeconds = seconds.intValue,
                    readingListeningCorrect = ActivationJourney.objectiveScore(listeningChoice.intValue, readingChoice.intValue)
                )
            }
        }
        PrivacyFooter()
    }
    // Drawn outside the scrolling column, so the criteria dialog overlays the journey whatever
    // step is showing.
    if (showCriteria) {
        AlertDialog(
            onDismissRequest = { showCriteria = false },
            text = { MiniChecklist(listOf("حداقل ۸ ثانیه صحبت", "پاسخ طبیعی و بدون حفظ‌کردن", "محیط نسبتاً آرام")) },
            confirmButton = { TextButton(onClick = { showCriteria = false }) { Text("متوجه شدم", color = Purple) } }
        )
    }
}
