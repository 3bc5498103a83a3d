/*
 * Runs the activation journey's speaking flow as plain functions over Compose state holders that
 * the caller passes in, and sends analytics without waiting. requestRecording either starts at
 * once or asks for microphone permission, whose answer goes to onRecordingPermissionResult. Both
 * paths reach beginRecording, which moves the phase to Recording. finishRecording then stops the
 * take and moves to Recorded or Error. evaluateSpeaking uploads the kept file and moves through
 * Evaluating to Evaluated or Error. The create, get and set helpers only wrap state reads and
 * writes, so every step changes the same shared holders and the screen recomposes from them.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import com.example.data.model.ActivationJourney
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingEvaluation
import com.example.data.remote.trackActivationJourneyEvent
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A new journey always opens on the Speaking step.
 */
internal fun createActivationStepState(): MutableState<ActivationStep> = mutableStateOf(ActivationStep.Speaking)
internal fun getActivationStep(state: MutableState<ActivationStep>): ActivationStep = state.value
internal fun getSpeakingPhase(state: MutableState<SpeakingPhase>): SpeakingPhase = state.value
/**
 * The start is an elapsedRealtime value in milliseconds, and only beginRecording sets it.
 */
internal fun getRecordingStart(state: MutableLongState): Long = state.longValue
internal fun getSpeakingDuration(state: MutableIntState): Int = state.intValue
/**
 * tickSeconds is reset to 0 both when a take starts and when it finishes.
 */
internal fun getTickSeconds(state: MutableIntState): Int = state.intValue
internal fun getRecordedFile(state: MutableState<File?>): File? = state.value
internal fun isProcessing(state: MutableState<Boolean>): Boolean = state.value
internal fun setProcessing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getSpeakingResult(state: MutableState<SpeakingEvaluation?>): SpeakingEvaluation? = state.value
internal fun getSpeakingError(state: MutableState<String>): String = state.value
internal fun setSpeakingResult(state: MutableState<SpeakingEvaluation?>, value: SpeakingEvaluation?) { state.value = value }
internal fun setSpeakingError(state: MutableState<String>, value: String) { state.value = value }
internal fun setRecordedFile(state: MutableState<File?>, value: File?) { state.value = value }
internal fun setRecordingStart(state: MutableLongState, value: Long) { state.longValue = value }
internal fun setSpeakingDuration(state: MutableIntState, value: Int) { state.intValue = value }
internal fun setTickSeconds(state: MutableIntState, value: Int) { state.intValue = value }
internal fun setSpeakingPhase(state: MutableState<SpeakingPhase>, value: SpeakingPhase) { state.value = value }
/**
 * Starts at -1, which no list index can equal.
 */
internal fun createSelectedIndexState(): MutableIntState = mutableIntStateOf(-1)
internal fun getSelectedIndex(state: MutableIntState): Int = state.intValue
/**
 * Starts at -1, which no list index can equal.
 */
internal fun createPlayingIndexState(): MutableIntState = mutableIntStateOf(-1)
internal fun getPlayingIndex(state: MutableIntState): Int = state.intValue
/**
 * Both flags start false and are plain true/false holders with matching get and set helpers.
 */
internal fun createFlagOneState(): MutableState<Boolean> = mutableStateOf(false)
internal fun getFlagOne(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagOne(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun createFlagTwoState(): MutableState<Boolean> = mutableStateOf(false)
internal fun getFlagTwo(state: MutableState<Boolean>): Boolean = state.value
internal fun setFlagTwo(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// Fire-and-forget analytics event; failures are ignored.
internal fun emit(scope: CoroutineScope, client: CentralApiClient, event: String, skill: String = "", correct: Boolean? = null, score: Int? = null, band: Double? = null, duration: Int? = null, aiEvaluated: Boolean? = null, mode: String = "") {
    // Each event runs in its own coroutine on scope, so the caller never waits for the request.
    // Unused fields are sent as their defaults: empty strings for skill and mode, and null for the
    // rest.
    scope.launch { runCatching { client.trackActivationJourneyEvent(event, skill, correct, score, band, duration, aiEvaluated, mode) } }
}

// The journey's summary events name their values after the report they describe.
internal fun emitEvent(scope: CoroutineScope, client: CentralApiClient, eventName: String, objectiveScore: Int? = null, overallBand: Double? = null, speakingDurationSeconds: Int? = null, hasSpeakingResult: Boolean? = null, evaluationMode: String = "") =
    emit(scope, client, eventName, score = objectiveScore, band = overallBand, duration = speakingDurationSeconds, aiEvaluated = hasSpeakingResult, mode = evaluationMode)

/**
 * Both permission paths end here. It assumes RECORD_AUDIO is already granted and does not check it
 * itself.
 */
internal fun beginRecording(recorder: ActivationAudioRecorder, context: Context, processing: MutableState<Boolean>, speakingResult: MutableState<SpeakingEvaluation?>, speakingError: MutableState<String>, recordedFile: MutableState<File?>, recordingStart: MutableLongState, speakingDuration: MutableIntState, tickSeconds: MutableIntState, speakingPhase: MutableState<SpeakingPhase>, scope: CoroutineScope, client: CentralApiClient) {
    // Playback stops and the previous result, error and file are cleared before a new take. This
    // way only one recording is kept at a time.
    recorder.stopPlayback()
    // Clears any processing flag left over from an earlier attempt.
    setProcessing(processing, false)
    setSpeakingResult(speakingResult, null)
    setSpeakingError(speakingError, "")
    // The old file is deleted before its reference is replaced. Both branches below then overwrite
    // recordedFile, so no stale path survives a new attempt.
    getRecordedFile(recordedFile)?.delete()
    // Each attempt gets a UUID file name, so a new take never writes over an older file that may
    // still be open.
    val file = File(context.cacheDir, "activation-speaking-${UUID.randomUUID()}.m4a")
    // State changes only after the recorder has really started. On failure no file is kept and the
    // phase becomes Error.
    if (recorder.startRecording(file)) {
        setRecordedFile(recordedFile, file)
        // elapsedRealtime is monotonic, so changing the wall clock mid-take can't skew the
        // duration.
        setRecordingStart(recordingStart, SystemClock.elapsedRealtime())
        // Duration and tick counters restart at 0, so the new take never shows the previous take's
        // numbers.
        setSpeakingDuration(speakingDuration, 0)
        setTickSeconds(tickSeconds, 0)
        setSpeakingPhase(speakingPhase, SpeakingPhase.Recording)
        // The started event is sent only after a successful start, so failed starts are never
        // counted.
        emit(scope, client, "exercise_started", "SPEAKING")
    } else {
        // With the file cleared, evaluateSpeaking returns early until a new take is kept.
        setRecordedFile(recordedFile, null)
        setSpeakingError(speakingError, "\u0636\u0628\u0637 \u0635\u062f\u0627 \u0634\u0631\u0648\u0639 \u0646\u0634\u062f. \u06cc\u06a9\u200c\u0628\u0627\u0631 \u062f\u06cc\u06af\u0631 \u062a\u0644\u0627\u0634 \u06a9\u0646.")
        setSpeakingPhase(speakingPhase, SpeakingPhase.Error)
    }
}

internal fun requestRecording(context: Context, launcher: ManagedActivityResultLauncher<String, Boolean>, recorder: ActivationAudioRecorder, processing: MutableState<Boolean>, speakingResult: MutableState<SpeakingEvaluation?>, speakingError: MutableState<String>, recordedFile: MutableState<File?>, recordingStart: MutableLongState, speakingDuration: MutableIntState, tickSeconds: MutableIntState, speakingPhase: MutableState<SpeakingPhase>, scope: CoroutineScope, client: CentralApiClient) {
    // Recording starts here only if permission is already granted. Otherwise this call just asks
    // for it.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        beginRecording(recorder, context, processing, speakingResult, speakingError, recordedFile, recordingStart, speakingDuration, tickSeconds, speakingPhase, scope, client)
    } else {
        // This path changes no state; the grant or denial arrives later at the launcher's result
        // callback.
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

// Keeps the recording only if it lasted at least 8 seconds and the file is not nearly empty.
internal fun finishRecording(recorder: ActivationAudioRecorder, recordingStart: MutableLongState, speakingDuration: MutableIntState, tickSeconds: MutableIntState, recordedFile: MutableState<File?>, speakingError: MutableState<String>, speakingPhase: MutableState<SpeakingPhase>) {
    // Elapsed time is read before stopRecording, so the time the stop takes isn't counted. It is
    // clamped to 0..30; for example, a start at 1000 ms and a stop at 13500 ms gives 12 s.
    val seconds = (((SystemClock.elapsedRealtime() - getRecordingStart(recordingStart)) / 1000L).toInt()).coerceIn(0, ActivationJourney.SPEAKING_SECONDS)
    // stopRecording can return null, and a null result falls into the rejection branch below.
    val file = recorder.stopRecording()
    // The clamped duration is stored even when the take is rejected.
    setSpeakingDuration(speakingDuration, seconds)
    setTickSeconds(tickSeconds, 0)
    // A take must last at least 8 s and be over 1000 bytes. Shorter or nearly empty files are
    // dropped and the user sees an error.
    if (seconds >= ActivationJourney.MIN_SPEAKING_SECONDS && file != null && file.length() > 1000L) {
        // The size test is strict: a 1000-byte file is rejected and a 1001-byte file passes,
        // provided the duration reaches MIN_SPEAKING_SECONDS.
        setRecordedFile(recordedFile, file)
        setSpeakingPhase(speakingPhase, SpeakingPhase.Recorded)
    } else {
        // A rejected take is deleted at once, so no orphan file stays in the cache.
        file?.delete()
        setRecordedFile(recordedFile, null)
        // fa(8) writes the 8 in Persian digits inside the message.
        setSpeakingError(speakingError, "\u0628\u0631\u0627\u06cc \u062a\u062d\u0644\u06cc\u0644 \u062f\u0642\u06cc\u0642\u060c \u062d\u062f\u0627\u0642\u0644 ${fa(8)} \u062b\u0627\u0646\u06cc\u0647 \u0635\u062d\u0628\u062a \u06a9\u0646.")
        setSpeakingPhase(speakingPhase, SpeakingPhase.Error)
    }
}

internal fun onRecordingPermissionResult(recorder: ActivationAudioRecorder, context: Context, processing: MutableState<Boolean>, speakingResult: MutableState<SpeakingEvaluation?>, speakingError: MutableState<String>, recordedFile: MutableState<File?>, recordingStart: MutableLongState, speakingDuration: MutableIntState, tickSeconds: MutableIntState, speakingPhase: MutableState<SpeakingPhase>, scope: CoroutineScope, client: CentralApiClient, granted: Boolean) {
    // A denial leaves any earlier file and result untouched and only reports the error.
    if (granted) {
        beginRecording(recorder, context, processing, speakingResult, speakingError, recordedFile, recordingStart, speakingDuration, tickSeconds, speakingPhase, scope, client)
    } else {
        setSpeakingError(speakingError, "\u0628\u0631\u0627\u06cc \u0636\u0628\u0637 \u067e\u0627\u0633\u062e Speaking\u060c \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u06cc\u06a9\u0631\u0648\u0641\u0648\u0646 \u0631\u0627 \u0641\u0639\u0627\u0644 \u06a9\u0646.")
        setSpeakingPhase(speakingPhase, SpeakingPhase.Error)
    }
}

internal fun evaluateSpeaking(recorder: ActivationAudioRecorder, scope: CoroutineScope, recordedFile: MutableState<File?>, speakingDuration: MutableIntState, processing: MutableState<Boolean>, speakingError: MutableState<String>, speakingPhase: MutableState<SpeakingPhase>, client: CentralApiClient, speakingResult: MutableState<SpeakingEvaluation?>) {
    // Without a kept recording, evaluation does nothing.
    val file = getRecordedFile(recordedFile) ?: return
    // The duration is read once here, so the request and every event report the same value.
    val duration = getSpeakingDuration(speakingDuration)
    // Any playback is stopped and the old error cleared, then the phase moves to Evaluating before
    // the request is launched.
    recorder.stopPlayback()
    setProcessing(processing, false)
    setSpeakingError(speakingError, "")
    setSpeakingPhase(speakingPhase, SpeakingPhase.Evaluating)
    // The started event and the request run in separate coroutines on scope. Both carry the same
    // duration, but nothing orders one before the other.
    emit(scope, client, "speaking_evaluation_started", "SPEAKING", duration = duration)
    // The request runs off the caller. Its outcome only updates state, and any thrown error is
    // caught by runCatching.
    scope.launch {
        // The request sends the fixed SPEAKING_QUESTION together with the file and the duration
        // read above.
        runCatching { client.evaluateActivationSpeaking(ActivationJourney.SPEAKING_QUESTION, file, duration) }
            .onSuccess {
                setSpeakingResult(speakingResult, it)
                setSpeakingPhase(speakingPhase, SpeakingPhase.Evaluated)
                // The completed event carries the server's overall band and evaluation mode.
                // aiEvaluated is true on this path and false on the failure path.
                emit(scope, client, "speaking_evaluation_completed", "SPEAKING", band = it.overallBand, duration = duration, aiEvaluated = true, mode = it.evaluationMode)
                // The file is deleted only after a successful evaluation. On failure it stays, so
                // a retry can resend the same take.
                file.delete(); setRecordedFile(recordedFile, null)
            }
            .onFailure {
                // A server message is shortened to 220 characters. The fixed text is used only
                // when the error has no message.
                setSpeakingError(speakingError, it.message?.take(220) ?: "\u062a\u062d\u0644\u06cc\u0644 \u0635\u062f\u0627 \u06a9\u0627\u0645\u0644 \u0646\u0634\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646.")
                setSpeakingPhase(speakingPhase, SpeakingPhase.Error)
                // The failed event sets no band or mode, so they go out as null and an empty
                // string.
                emit(scope, client, "speaking_evaluation_failed", "SPEAKING", duration = duration, aiEvaluated = false)
            }
    }
}
