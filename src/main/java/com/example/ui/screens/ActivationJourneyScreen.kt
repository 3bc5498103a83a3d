package com.example.ui.screens

import android.media.MediaPlayer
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

@Composable
fun ActivationJourneyScreen(
    onResultViewed: () -> Unit,
    onRegister: () -> Unit,
    onLogin: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val clientScope = rememberCoroutineScope()
    val client = remember(context) { CentralApiClient(context) }
    val recorder = remember(context) { ActivationAudioRecorder(context) }
    val player = remember { MediaPlayer() }

    // Step, choices and playback flag survive recreation. Recording phase, timing, file and
    // evaluation are plain remember and reset to their defaults.
    val step = rememberSaveable { mutableStateOf(ActivationStep.First) }
    val listeningChoice = rememberSaveable { mutableIntStateOf(0) }
    val readingChoice = rememberSaveable { mutableIntStateOf(0) }
    val audioPlayed = rememberSaveable { mutableStateOf(false) }
    val phase = remember { mutableStateOf(SpeakingPhase.Ready) }
    val startedAt = remember { mutableLongStateOf(0L) }
    val seconds = remember { mutableIntStateOf(0) }
    val amplitude = remember { mutableIntStateOf(0) }
    val audioFile = remember { mutableStateOf<File?>(null) }
    val evaluating = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<SpeakingEvaluation?>(null) }
    val error = remember { mutableStateOf("") }
    val viewedEventSent = rememberSaveable { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            error.value = ""
            phase.value = SpeakingPhase.Recording
            // A new start time restarts the sampling loop and resets the elapsed count.
            startedAt.longValue = SystemClock.elapsedRealtime()
            seconds.intValue = 0
        } else {
            error.value = "probeer het later"
        }
    }

    // Keyed on Unit, so this fires each time the screen enters composition, including after
    // recreation.
    LaunchedEffect(Unit) {
        emitEvent(clientScope, client, "activation_journey_started")
    }
    // Samples elapsed time and input level while recording; stops itself at 30 seconds.
    LaunchedEffect(phase.value, startedAt.longValue) {
        // Keyed on phase and start time, so a new recording restarts the loop even if the phase
        // was already Recording.
        if (phase.value != SpeakingPhase.Recording) return@LaunchedEffect
        while (phase.value == SpeakingPhase.Recording) {
            delay(180)
            // Whole seconds since recording began, capped at 30. For example, 30 120 ms elapsed
            // gives 30 and ends the take. Sampling every 180 ms means the stop lands within about
            // 180 ms of the limit.
            seconds.intValue = ((SystemClock.elapsedRealtime() - startedAt.longValue) / 1000).toInt().coerceIn(0, 30)
            amplitude.intValue = recorder.maxAmplitude()
            if (seconds.intValue >= 30) {
                finishRecording(recorder, startedAt, seconds, amplitude, audioFile, error, phase)
            }
        }
    }
    LaunchedEffect(step.value) {
        if (step.value == ActivationStep.Result && !viewedEventSent.value) {
            // The flag is set before emitting and is saveable, so a restart or recreation never
            // sends the result events twice.
            viewedEventSent.value = true
            // Built only from the two saved choices, so it is still available after recreation.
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
            // Same payload as the viewed event; only the event name differs.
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
    // Both the recorder and the player are released when the screen leaves composition.
    DisposableEffect(recorder, player) {
        onDispose {
            recorder.release()
            player.release()
        }
    }

    // All journey content is laid out right-to-left, whatever the device direction.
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
