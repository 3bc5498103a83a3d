/*
 * Holds the writing and speaking exam screens and the helpers they share. WritingTaskScreen edits
 * and evaluates a draft. SpeakingMockScreen plays cached question audio, records one answer per
 * question, evaluates answers and archives the attempt. Drafts, evaluation and archiving live in
 * IeltsSkillsViewModel; the screens collect its evaluation flows and show a result only when the
 * flow's task id or question key matches what is on screen. Band samples come through bandSamples
 * (device cache, then offline bank, then CentralApiClient) and SampleAnswers renders them. In the
 * speaking screen, one MediaPlayer is shared across all questions and is always torn down through
 * fullSpeakingScreenStopQuestion before another starts.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.example.data.model.SpeakingMock
import com.example.data.model.WritingTask
import com.example.data.remote.BandSampleAnswer
import com.example.data.remote.BandSampleAnswerCache
import com.example.data.remote.CentralApiClient
import com.example.data.remote.SpeakingSampleBank
import com.example.data.remote.speakingSampleAnswers
import com.example.data.remote.writingSampleAnswers
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentOrange
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.IeltsSkillsViewModel
import java.io.File
import kotlinx.coroutines.launch

/**
 * Holds the fixed composable contents both screens use: buttons, placeholders, a notice card and
 * spacer items.
 */
private val examUi = ComposableSingletonsEnhancedSkillsScreenKt

/**
 * The common card for prompts, results and samples: full width, 16 dp corners, content stacked
 * with 6 dp gaps.
 */
@Composable
private fun Panel(content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = navySurface)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}

/**
 * Header row of back button and title, with the title offset 12 dp from the top.
 */
@Composable
private fun ExamTop(title: String, onBack: () -> Unit) {
    Row {
        TextButton(onClick = onBack, content = examUi.backButtonContent)
        Text(title, Modifier.padding(top = 12.dp), color = textPrimary, fontWeight = FontWeight.Black)
    }
}

/**
 * Loads the band 6 to 9 answers: the device cache first, then the offline bank, then the service,
 * whose answers are kept in the cache.
 */
private suspend fun bandSamples(
    context: Context,
    kind: String,
    identity: String,
    prompt: String,
    offline: () -> List<BandSampleAnswer>,
    online: suspend () -> List<BandSampleAnswer>
): List<BandSampleAnswer> {
    val cache = BandSampleAnswerCache(context)
    // All three values are passed to the cache lookup, and a hit returns immediately without
    // touching the bank or the service.
    cache.get(kind, identity, prompt)?.let { return it }
    // An offline bank that throws or returns an empty list falls through to the service. Bank
    // answers are returned without being written to the cache.
    runCatching(offline).getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
    // Only service answers are stored. If online() throws, put is never reached and the exception
    // reaches the caller's runCatching.
    return online().also { cache.put(kind, identity, prompt, it) }
}

/**
 * One panel per sample. segments is called with each sample's band: an empty result shows the
 * whole answer, otherwise the labelled segments are shown in place of the answer text. The default
 * returns nothing, so callers that omit it always get plain answers.
 */
@Composable
private fun SampleAnswers(samples: List<BandSampleAnswer>, segments: (Int) -> List<WritingSampleSegmentV22> = { emptyList() }) {
    samples.forEach { sample ->
        Panel {
            Text("Band ${sample.band}", color = accentTeal, fontWeight = FontWeight.Black)
            val structure = segments(sample.band)
            if (structure.isEmpty()) {
                Text(sample.answer, color = textPrimary, fontSize = 12.sp, lineHeight = 19.sp)
            } else {
                structure.forEach {
                    Text("${it.labelEn} · ${it.labelFa}", color = primaryBlue, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    Text(it.text, color = textPrimary, fontSize = 12.sp, lineHeight = 19.sp)
                }
            }
            // The explanation line appears only when it is non-blank.
            if (sample.whyFa.isNotBlank()) Text(sample.whyFa, color = textSecondary, fontSize = 10.sp)
        }
    }
}

/** A writing task: the editor with its draft, the AI evaluation and the band 6 to 9 answers. */
@Composable
fun WritingTaskScreen(viewModel: IeltsSkillsViewModel, task: WritingTask, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = remember { CentralApiClient(context) }
    // Keyed on task.id, so switching tasks reloads that task's stored draft. Every edit is written
    // back to the view model at once, so the saved draft tracks each keystroke.
    var response by remember(task.id) { mutableStateOf(viewModel.getWritingDraft(task.id)) }
    val evaluation by viewModel.writingEvaluation.collectAsState()
    // Keyed on task.id, so another task starts with no samples shown.
    var samples by remember(task.id) { mutableStateOf<List<BandSampleAnswer>>(emptyList()) }
    var samplesLoading by remember { mutableStateOf(false) }
    var samplesError by remember { mutableStateOf<String?>(null) }
    // Splits the trimmed text on runs of whitespace. The isNotEmpty filter makes an empty draft
    // count 0 rather than 1, because splitting an empty string yields one empty element. For
    // example, "  two words " counts 2.
    val words = response.trim().split(Regex("\\s+")).count { it.isNotEmpty() }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { ExamTop(task.title, onBack) }
        item {
            Panel {
                Text(task.taskType, color = accentTeal, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(task.prompt, color = textPrimary, fontSize = 13.sp, lineHeight = 21.sp)
                Text("حداقل ${task.minimumWords} کلمه · ${task.targetMinutes} دقیقه", color = textSecondary, fontSize = 11.sp)
                (task.planningTips + task.checklist).forEach { Text("• $it", color = textSecondary, fontSize = 11.sp) }
            }
        }
        item {
            OutlinedTextField(
                value = response,
                onValueChange = {
                    response = it
                    viewModel.saveWritingDraft(task.id, it)
                },
                modifier = Modifier.fillMaxWidth().heightIn(min = 220.dp),
                placeholder = examUi.writingPlaceholder,
                trailingIcon = {
                    IconButton(onClick = {
                        response = ""
                        viewModel.saveWritingDraft(task.id, "")
                    }, content = examUi.resetIcon)
                }
            )
            // Orange below minimumWords, green at or above it; 249 words against a minimum of 250
            // shows orange.
            Text("$words کلمه", color = if (words < task.minimumWords) accentOrange else accentGreen, fontSize = 11.sp)
        }
        item {
            Button(
                onClick = { viewModel.evaluateWriting(task, response) },
                enabled = !evaluation.isRunning,
                colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
            ) { Text(if (evaluation.isRunning) "در حال ارزیابی…" else "ارزیابی هوشمند", color = Color.White, fontWeight = FontWeight.Bold) }
        }
        // Results, errors and the cache note appear only when the shared evaluation belongs to
        // this task, so another task's result is never shown here.
        if (evaluation.taskId == task.id) {
            evaluation.error?.let { item { Text(it, color = accentRed, fontSize = 12.sp) } }
            evaluation.result?.let { result ->
                item {
                    Panel {
                        if (evaluation.fromCache) Text("نتیجه از ارزیابی قبلی همین متن", color = textSecondary, fontSize = 10.sp)
                        Text("Band کلی: ${result.overallBand}", color = accentTeal, fontSize = 18.sp, fontWeight = FontWeight.Black)
                        Text("Task: ${result.taskCriterionBand} · Coherence: ${result.coherenceCohesionBand} · Lexical: ${result.lexicalResourceBand} · Grammar: ${result.grammaticalRangeAccuracyBand}", color = textPrimary, fontSize = 11.sp)
                        Text(result.summaryFa, color = textPrimary, fontSize = 12.sp)
                        result.strengthsFa.forEach { Text("✓ $it", color = accentGreen, fontSize = 11.sp) }
                        result.priorityFixesFa.forEach { Text("• $it", color = accentOrange, fontSize = 11.sp) }
                        // The four criterion tips follow a fixed order (task, coherence, lexical,
                        // grammar), and blank ones are skipped.
                        listOf(result.criterionAdviceFa.taskFa, result.criterionAdviceFa.coherenceFa, result.criterionAdviceFa.lexicalFa, result.criterionAdviceFa.grammarFa)
                            .filter { it.isNotBlank() }.forEach { Text("← $it", color = textSecondary, fontSize = 11.sp) }
                    }
                }
                // A partial result adds the fixed notice card below the main panel.
                if (result.isPartial) item { Card(colors = CardDefaults.cardColors(containerColor = navySurface), content = examUi.partialReplyCardContent) }
                // The corrections panel is listed only when there is at least one correction or
                // rewrite.
                if (result.sentenceCorrections.isNotEmpty() || result.naturalRewrites.isNotEmpty()) {
                    item {
                        Panel {
                            result.sentenceCorrections.forEach {
                                Text(it.original, color = accentRed, fontSize = 11.sp)
                                Text(it.corrected, color = accentGreen, fontSize = 11.sp)
                                Text(it.reasonFa, color = textSecondary, fontSize = 10.sp)
                            }
                            result.naturalRewrites.forEach {
                                Text(it.original, color = textSecondary, fontSize = 11.sp)
                                Text(it.natural, color = accentTeal, fontSize = 11.sp)
                            }
                        }
                    }
                }
                if (result.improvedEssay.isNotBlank()) item { Panel { Text(result.improvedEssay, color = textPrimary, fontSize = 12.sp) } }
            }
        }
        item {
            Button(
                onClick = {
                    samplesLoading = true
                    samplesError = null
                    scope.launch {
                        runCatching {
                            // Writing samples use kind "writing" with the task id and prompt. The
                            // offline source is SpeakingSampleBank.forWriting and the service call
                            // is writingSampleAnswers.
                            bandSamples(context, "writing", task.id, task.prompt, { SpeakingSampleBank.forWriting(context, task.id, task.prompt) }) { api.writingSampleAnswers(task) }
                        }.onSuccess { samples = it }.onFailure { samplesError = it.message ?: "دریافت پاسخ‌های نمونه انجام نشد." }
                        // Runs after either outcome, re-enabling the button.
                        samplesLoading = false
                    }
                },
                enabled = !samplesLoading,
                colors = ButtonDefaults.buttonColors(containerColor = accentTeal),
                content = examUi.bandSamplesButtonContent
            )
            samplesError?.let { Text(it, color = accentRed, fontSize = 11.sp) }
        }
        // Segments are looked up per band under "writing:" plus the task id; an empty samples list
        // renders nothing.
        item { SampleAnswers(samples) { band -> WritingExactStructureV12.segments(context, "writing:${task.id}", band) } }
        item(content = examUi.writingBottomSpacerItem)
    }
}

/** Stops the question audio of the speaking mock and releases its player. */
internal fun fullSpeakingScreenStopQuestion(
    questionPlayer: MutableState<MediaPlayer?>,
    questionPlaying: MutableState<Int?>,
    fullScriptPlaying: MutableState<Boolean>
) {
    // stop() can throw in some player states, so it is guarded and release() still follows.
    runCatching { questionPlayer.value?.stop() }
    questionPlayer.value?.release()
    // Clearing all three states returns every question button to its play label and drops the
    // reference, so a released player is never reused.
    questionPlayer.value = null
    questionPlaying.value = null
    fullScriptPlaying.value = false
}

/**
 * key is the part minus one and the index: "0-2" is the third Part 1 question and "1-0" the cue
 * card. The key names recordings, samples, list items and answer files. index is the position
 * within its part and feeds the audio path and the offline bank.
 */
private data class SpeakingQuestion(val key: String, val part: Int, val index: Int, val prompt: String, val audioPath: String)

/**
 * Flattens the mock in exam order: all Part 1 questions, the single Part 2 cue card, then Part 3.
 * For example, three Part 1 and two Part 3 questions give six entries, with the cue card at
 * position 3 and Part 3 at 4 and 5.
 */
private fun SpeakingMock.questions(): List<SpeakingQuestion> =
    part1Questions.mapIndexed { i, q -> SpeakingQuestion("0-$i", 1, i, q, CentralApiClient.speakingQuestionAudioPath(id, 1, i)) } +
        SpeakingQuestion("1-0", 2, 0, part2CueCard, CentralApiClient.speakingQuestionAudioPath(id, 2, 0)) +
        part3Questions.mapIndexed { i, q -> SpeakingQuestion("2-$i", 3, i, q, CentralApiClient.speakingQuestionAudioPath(id, 3, i)) }

/** A speaking mock: question audio, a recorded answer per question, AI evaluation and samples. */
@Composable
fun SpeakingMockScreen(viewModel: IeltsSkillsViewModel, mock: SpeakingMock, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = remember { CentralApiClient(context) }
    // One recorder for this composition. The DisposableEffect below passes it, with the player
    // state, to FullSpeakingScreenDisposeEffect when mock.id changes or the screen leaves.
    val recorder = remember { EnhancedRecorder(context) }
    val questions = remember(mock.id) { mock.questions() }
    // Every question's audio path plus the full-script audio. The download button stays visible
    // until all of them count as downloaded.
    val examAudioPaths = remember(mock.id) { questions.map { it.audioPath } + CentralApiClient.speakingFullAudioPath(mock.id) }
    // Kept as MutableState objects rather than delegated properties, because the stop helper and
    // the download function write them directly.
    val questionPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val questionPlaying = remember { mutableStateOf<Int?>(null) }
    val fullScriptPlaying = remember { mutableStateOf(false) }
    // Starts from what is already on the device: a path counts only if its cached file passes
    // isUsableAudio, so earlier downloads carry over when the screen is reopened.
    val downloaded = remember(mock.id) { mutableStateOf(examAudioPaths.filter { CentralApiClient.isUsableAudio(CentralApiClient.cachedAudioFile(context, it)) }.toSet()) }
    val downloading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Maps question key to its recorded file; recording a question again replaces its entry.
    var recordings by remember(mock.id) { mutableStateOf(mapOf<String, File>()) }
    var recordingKey by remember { mutableStateOf<String?>(null) }
    // Remembers which question asked for the microphone, since the permission callback receives
    // only the grant result.
    var pendingKey by remember { mutableStateOf<String?>(null) }
    var notes by remember(mock.id) { mutableStateOf("") }
    var samples by remember(mock.id) { mutableStateOf(mapOf<String, List<BandSampleAnswer>>()) }
    var finished by remember(mock.id) { mutableStateOf(false) }
    val evaluation by viewModel.speakingEvaluation.collectAsState()
    DisposableEffect(mock.id) { FullSpeakingScreenDisposeEffect(recorder, questionPlayer, questionPlaying, fullScriptPlaying) }

    // Stops any question audio before recording. The file name joins the mock id and question key,
    // so recording the same question again targets the same path. recordingKey is set only when
    // the recorder reports a start; otherwise the shared error line explains.
    fun startRecording(question: SpeakingQuestion) {
        fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying)
        val file = File(context.filesDir, "speaking_answers/${mock.id}-${question.key}.m4a")
        if (recorder.startRecording(file)) recordingKey = question.key else error.value = "ضبط صدا شروع نشد؛ دوباره تلاش کن."
    }
    // If permission is granted and the pending question is found, recording starts. If it is
    // granted but no question matches, nothing happens. If it is denied, the microphone message is
    // shown.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val question = questions.firstOrNull { it.key == pendingKey }
        if (granted && question != null) startRecording(question) else if (!granted) error.value = "برای ضبط پاسخ، دسترسی میکروفون را فعال کن."
    }

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { ExamTop(mock.title, onBack) }
        item {
            // A partial download still shows the button; for example, eight of nine files cached
            // leaves it visible.
            if (downloaded.value.size < examAudioPaths.size) {
                Button(
                    onClick = {
                        downloading.value = true
                        error.value = null
                        scope.launch { downloadFullSpeakingExamAudio(examAudioPaths, context, downloaded, api, error, downloading) }
                    },
                    enabled = !downloading.value,
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                ) { Text(if (downloading.value) "در حال دانلود…" else "دانلود صوت سؤال‌ها", color = Color.White) }
            } else {
                // Delete stops playback first, then removes every cached file and empties the
                // downloaded set, which disables every play button.
                TextButton(onClick = {
                    fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying)
                    examAudioPaths.forEach { CentralApiClient.deleteCachedAudio(context, it) }
                    downloaded.value = emptySet()
                }, content = examUi.deleteSpeakingAudioButtonContent)
            }
            error.value?.let { Text(it, color = accentRed, fontSize = 11.sp) }
        }
        questions.forEachIndexed { position, question ->
            item(key = question.key) {
                Panel {
                    Text("Part ${question.part}", color = accentTeal, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    if (question.part == 2) Text(mock.part2Title, color = textPrimary, fontWeight = FontWeight.Bold)
                    Text(question.prompt, color = textPrimary, fontSize = 12.sp, lineHeight = 19.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        TextButton(
                            onClick = {
                                if (questionPlaying.value == position) {
                                    fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying)
                                } else {
                                    fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying)
                                    // A throw from setDataSource, prepare or start leaves the
                                    // player null. questionPlaying then stays null and the button
                                    // keeps its play label.
                                    questionPlayer.value = runCatching {
                                        MediaPlayer().apply {
                                            setDataSource(CentralApiClient.cachedAudioFile(context, question.audioPath).absolutePath)
                                            // On completion the same helper releases the player
                                            // and resets all the play buttons.
                                            setOnCompletionListener { fullSpeakingScreenStopQuestion(questionPlayer, questionPlaying, fullScriptPlaying) }
                                            prepare()
                                            start()
                                        }
                                    }.getOrNull()
                                    if (questionPlayer.value != null) questionPlaying.value = position
                                }
                            },
                            enabled = question.audioPath in downloaded.value
                        ) { Text(if (questionPlaying.value == position) "توقف سؤال" else "پخش سؤال", color = primaryBlue, fontSize = 11.sp) }
                        if (recordingKey == question.key) {
                            // The file is added to recordings only when stopRecording returns one.
                            // recordingKey is cleared either way, which re-enables all the record
                            // buttons.
                            Button(onClick = {
                                recorder.stopRecording()?.let { recordings = recordings + (question.key to it) }
                                recordingKey = null
                            }, colors = ButtonDefaults.buttonColors(containerColor = accentRed), content = examUi.stopAndSaveButtonContent)
                        } else {
                            TextButton(
                                onClick = {
                                    pendingKey = question.key
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                        startRecording(question)
                                    } else {
                                        permission.launch(Manifest.permission.RECORD_AUDIO)
                                    }
                                },
                                enabled = recordingKey == null && !finished
                            ) { Text(if (question.key in recordings) "ضبط دوباره پاسخ" else "ضبط پاسخ ${position + 1}", color = accentRed, fontSize = 11.sp) }
                        }
                    }
                    recordings[question.key]?.let { file ->
                        val questionKey = "${mock.id}:${question.key}"
                        TextButton(
                            onClick = { viewModel.evaluateSpeaking(question.part, questionKey, question.prompt, file) },
                            enabled = !evaluation.isRunning
                        ) { Text("ارزیابی پاسخ ${position + 1} با AI", color = accentTeal, fontSize = 11.sp) }
                        if (evaluation.questionKey == questionKey) {
                            evaluation.error?.let { Text(it, color = accentRed, fontSize = 11.sp) }
                            evaluation.result?.let {
                                Text("Band پاسخ ${position + 1}: ${it.overallBand}", color = accentTeal, fontWeight = FontWeight.Black)
                                Text(it.summaryFa, color = textSecondary, fontSize = 11.sp)
                                it.priorityFixesFa.forEach { tip -> Text("• $tip", color = accentOrange, fontSize = 10.sp) }
                            }
                        }
                    }
                    TextButton(onClick = {
                        scope.launch {
                            runCatching {
                                // Speaking samples use kind "speaking" with the mock id and
                                // question key. The offline bank is asked by part and by the index
                                // within that part, and the service by part and prompt.
                                bandSamples(context, "speaking", "${mock.id}:${question.key}", question.prompt,
                                    { SpeakingSampleBank.forQuestion(context, mock.id, question.part, question.index, question.prompt) }) {
                                    api.speakingSampleAnswers(question.part, question.prompt)
                                }
                            }.onSuccess { samples = samples + (question.key to it) }.onFailure { error.value = it.message }
                        }
                    }, content = examUi.bandSamplesButtonContent)
                    // Samples are shown under the question they were fetched for; a question never
                    // fetched shows none.
                    samples[question.key]?.let { SampleAnswers(it) }
                }
            }
        }
        item {
            OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), placeholder = examUi.notesPlaceholder)
        }
        item(content = examUi.selfAssessmentItem)
        item {
            if (finished) {
                Text("آزمون Speaking در سابقه ثبت شد.", color = accentGreen, fontWeight = FontWeight.Bold)
            } else {
                Button(
                    onClick = {
                        viewModel.archiveSpeakingAttempt(mock, recordings)
                        finished = true
                    },
                    enabled = recordings.isNotEmpty() && recordingKey == null,
                    colors = ButtonDefaults.buttonColors(containerColor = accentTeal)
                ) { Text("پایان آزمون Speaking", color = Color.White, fontWeight = FontWeight.Bold) }
            }
        }
        item(content = examUi.speakingBottomSpacerItem)
    }
}
