/*
 * Draws the IELTS Skills tab and the exam screens it opens. EnhancedSkillsScreen collects the view
 * model's mock lists and exam manifest and keeps the open exam's id in saveable state. When that
 * id matches a mock, the whole hub is swapped for the Reading, Listening, Writing or Speaking
 * screen, or for the archive. The Reading and Listening mocks keep answers, timer, part locks and
 * audio in remembered state keyed on the mock id. On submission they hand the score, the archive
 * entry and the report request to the view model, whose exam report then feeds ExamReportSection.
 * FullQuestionCard, ArchiveAttemptCard and the audio helpers are the shared pieces the screens and
 * item-content classes draw with.
 */
package com.example.ui.screens

import android.media.MediaPlayer
import android.net.Uri
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.data.archive.ArchivedExamAttempt
import com.example.data.model.FullListeningMock
import com.example.data.model.FullReadingMock
import com.example.data.model.IeltsSkill
import com.example.data.model.PracticeQuestion
import com.example.data.model.PracticeQuestionKind
import com.example.data.remote.CentralApiClient
import com.example.data.remote.UserAccount
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentOrange
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurface
import com.example.ui.theme.navySurfaceVariant
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.tutorial.TutorialHelpButton
import com.example.ui.viewmodel.IeltsSkillsViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Supplies the fixed slot contents used below: spacers, button labels, static card bodies, the
 * answer placeholder and the correct-answer label. Only the parts that depend on state are written
 * inline.
 */
private val skillsUi = ComposableSingletonsEnhancedSkillsScreenKt

/** The official sites the bundled content cites as its format references. */
internal val OFFICIAL_WEB_HOSTS = setOf("ielts.org", "cambridge.org")

/** The Skills tab: the exam hub, the full Reading and Listening mocks and the exam history. */
@Composable
fun EnhancedSkillsScreen(
    viewModel: IeltsSkillsViewModel,
    user: UserAccount,
    onOpenStore: () -> Unit,
    onHelpClick: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on Unit, the cleanup task runs once each time this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { SingleExamUpgradeCleanupTask(context).run() }
    // Only the Reading and Listening lists are filtered by this value; the Writing and Speaking
    // sections show every task whatever the module.
    var module by rememberSaveable { mutableStateOf("academic") }
    // Holds the id of the open exam, or null for the hub; rememberSaveable keeps it across
    // rotation, and each exam screen's onBack sets it back to null.
    var openExam by rememberSaveable { mutableStateOf<String?>(null) }
    var showArchive by rememberSaveable { mutableStateOf(false) }
    // Each list is collected as state, so a change in the view model recomposes the hub and
    // re-runs the open-exam lookup below.
    val reading by viewModel.readingMocks.collectAsState()
    val listening by viewModel.listeningMocks.collectAsState()
    val writing by viewModel.writingTasks.collectAsState()
    val speaking by viewModel.speakingMocks.collectAsState()
    val manifest by viewModel.examManifest.collectAsState()
    // An exam is locked only when the user lacks premium access and the manifest has an entry with
    // that id marked locked; an id missing from the manifest counts as open. Example: with a
    // manifest of [r1 locked] and a free user, r1 is locked and r2 is not; for a premium user
    // nothing is locked.
    fun locked(id: String) = !user.hasPremiumAccess && manifest.firstOrNull { it.id == id }?.locked == true
    // Tapping a locked exam sends the user to the store instead of storing its id, so a locked
    // exam never becomes openExam through this path.
    fun open(id: String) = if (locked(id)) onOpenStore() else openExam = id

    // The lists are checked in this order, and the first match replaces the hub by returning
    // before the LazyColumn is emitted; if two lists held the same id, the Reading mock would win.
    reading.firstOrNull { it.id == openExam }?.let {
        FullReadingScreen(viewModel, it, onBack = { openExam = null })
        return
    }
    listening.firstOrNull { it.id == openExam }?.let {
        FullListeningScreen(viewModel, it, onBack = { openExam = null })
        return
    }
    writing.firstOrNull { it.id == openExam }?.let {
        WritingTaskScreen(viewModel, it, onBack = { openExam = null })
        return
    }
    speaking.firstOrNull { it.id == openExam }?.let {
        SpeakingMockScreen(viewModel, it, onBack = { openExam = null })
        return
    }
    // The archive is consulted only when no exam id matched, so an open exam takes precedence over
    // showArchive.
    if (showArchive) {
        ExamArchiveScreen(viewModel, onBack = { showArchive = false })
        return
    }

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(content = skillsUi.hubTopSpacerItem)
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("مهارت‌های IELTS", Modifier.weight(1f), color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Black)
                TutorialHelpButton(onClick = onHelpClick)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(module == "academic", { module = "academic" }, { Text("Academic") })
                FilterChip(module == "general", { module = "general" }, { Text("General Training") })
            }
        }
        item { Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), content = skillsUi.fullMockCardContent) }
        item {
            Card(
                onClick = { showArchive = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = navySurface),
                content = skillsUi.examHistoryCardContent
            )
        }
        // Each list is reduced to id and title pairs. locked and open are passed as function
        // references, so every card decides its lock icon and tap action by id at draw time.
        examSection(IeltsSkill.READING, reading.filter { it.module == module }.map { it.id to it.title }, ::locked, ::open)
        examSection(IeltsSkill.LISTENING, listening.filter { it.module == module }.map { it.id to it.title }, ::locked, ::open)
        item { Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navySurface), content = skillsUi.allExamsNoteCardContent) }
        examSection(IeltsSkill.WRITING, writing.map { it.id to it.title }, ::locked, ::open)
        examSection(IeltsSkill.SPEAKING, speaking.map { it.id to it.title }, ::locked, ::open)
        item {
            // Only triggers the view model; this screen neither waits on nor reads a result from
            // the call.
            Button(
                onClick = { viewModel.refreshManagedContent(forceCatalog = true) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = primaryBlue),
                content = skillsUi.refetchExamsButtonContent
            )
        }
        item(content = skillsUi.hubBottomSpacerItem)
    }
}

/**
 * Adds one header item for the skill and then one card item per exam. locked only picks the icon;
 * the tap always goes to onOpen, which handles the locked case itself.
 */
private fun LazyListScope.examSection(
    skill: IeltsSkill,
    exams: List<Pair<String, String>>,
    locked: (String) -> Boolean,
    onOpen: (String) -> Unit
) {
    item {
        Text("${skill.titleFa} · ${skill.titleEn}", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        Text(skill.descriptionFa, color = textSecondary, fontSize = 11.sp)
    }
    // Keys combine the skill name with the id, so the same id in two sections still gives distinct
    // keys; LazyColumn requires keys to be unique, so ids must be unique within one list.
    exams.forEach { (id, title) ->
        item(key = "${skill.name}:$id") {
            Card(
                onClick = { onOpen(id) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = navySurface)
            ) {
                Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(title, Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Bold)
                    // A locked exam's icon carries a content description; the play icon has none
                    // and is decorative.
                    if (locked(id)) Icon(Icons.Default.Lock, "قفل", tint = accentOrange) else Icon(Icons.Default.PlayArrow, null, tint = accentTeal)
                }
            }
        }
    }
}

/**
 * Header row shared by every exam screen: a back button, and the title filling the rest of the
 * width.
 */
@Composable
private fun ExamHeader(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack, content = skillsUi.backButtonContent)
        Text(title, Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Black)
    }
}

/**
 * Finishes a Reading attempt. It marks the attempt submitted and sets running false, which
 * restarts the countdown effect so its loop exits at once. It then returns to the first passage
 * and records practice, archives and requests the report only the first time. score is the number
 * of correct answers; the total comes from mock.questions.
 */
internal fun fullReadingScreenSubmitReading(
    viewModel: IeltsSkillsViewModel,
    mock: FullReadingMock,
    onCompleted: (Int) -> Unit,
    score: Int,
    submitted: MutableState<Boolean>,
    running: MutableState<Boolean>,
    section: MutableState<Int>,
    recorded: MutableState<Boolean>,
    answers: MutableState<Map<Int, String>>
) {
    submitted.value = true
    running.value = false
    section.value = 0
    // Recorded once, so reopening the result never archives the same attempt twice.
    if (!recorded.value) {
        recorded.value = true
        viewModel.recordPractice(IeltsSkill.READING, score, mock.questions.size)
        viewModel.archiveObjectiveAttempt(IeltsSkill.READING, mock.id, mock.title, mock.questions, answers.value, mock.module)
        viewModel.analyzeObjectiveReport(IeltsSkill.READING, mock.id, mock.title, mock.questions, answers.value)
    }
    // onCompleted runs on every call, even when recording was skipped, so the displayed score is
    // always refreshed.
    onCompleted(score)
}

@Composable
private fun FullReadingScreen(viewModel: IeltsSkillsViewModel, mock: FullReadingMock, onBack: () -> Unit) {
    // All per-attempt state is keyed on mock.id, so opening another mock starts with empty
    // answers, passage 0 and a full timer; confirmSubmit is not keyed.
    val answers = remember(mock.id) { mutableStateOf(mapOf<Int, String>()) }
    val section = remember(mock.id) { mutableStateOf(0) }
    val submitted = remember(mock.id) { mutableStateOf(false) }
    val running = remember(mock.id) { mutableStateOf(true) }
    val recorded = remember(mock.id) { mutableStateOf(false) }
    // Starts at the full duration in seconds; for example, 60 minutes gives 3600.
    var secondsLeft by remember(mock.id) { mutableIntStateOf(mock.durationMinutes * 60) }
    var confirmSubmit by remember { mutableStateOf(false) }
    var score by remember(mock.id) { mutableStateOf<Int?>(null) }
    // Restarts whenever running or the mock changes, and ticks one second at a time while running,
    // stopping at zero. Reaching zero only stops the count: submission still goes through the
    // dialog.
    LaunchedEffect(running.value, mock.id) {
        while (running.value && secondsLeft > 0) {
            delay(1_000)
            secondsLeft--
        }
    }
    // Clamps the section into the passage range, so the lookup never indexes past the last
    // passage.
    val passage = mock.passages[section.value.coerceIn(0, mock.passages.lastIndex)]
    // Typed as List<Any?>; the key lambda below casts each element back to PracticeQuestion to
    // read its number.
    val questions: List<Any?> = passage.questions
    // The change callback replaces the whole map with a copy holding the new answer, so the state
    // sees a new value and recomposes; a second answer to the same number overwrites the first.
    val itemContent = ReadingQuestionItem(questions, answers.value, submitted.value) { number, value -> answers.value = answers.value + (number to value) }
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { ExamHeader(mock.title, onBack) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows mm:ss; for example, 754 seconds gives 12:34. Locale.US keeps Latin digits
                // whatever the device locale, and below 300 seconds the time turns red.
                Text("%02d:%02d".format(Locale.US, secondsLeft / 60, secondsLeft % 60), Modifier.weight(1f), color = if (secondsLeft < 300) accentRed else primaryBlue, fontWeight = FontWeight.Black)
                // Restores the full duration; it is disabled after submission, when the countdown
                // has already stopped.
                TextButton(onClick = { secondsLeft = mock.durationMinutes * 60 }, enabled = !submitted.value, content = skillsUi.resetTimerButtonContent)
            }
        }
        // score stays null until the submit action calls back, so this card appears only after
        // submission.
        score?.let { item { ScoreCard("$it از ${mock.questions.size}") } }
        item {
            Text("Passage ${passage.number}: ${passage.title}", color = textPrimary, fontWeight = FontWeight.Bold)
            Text(passage.text, color = textPrimary, fontSize = 13.sp, lineHeight = 21.sp)
        }
        // Items are keyed by question number, which must be unique within a passage.
        items(
            count = questions.size,
            key = ReadingItemKey({ (it as PracticeQuestion).number }, questions),
            contentType = ReadingItemContentType(ReadingItemNoKey, questions)
        ) { index -> itemContent.invoke(this, index) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons are disabled at the ends, which keeps section within 0..lastIndex
                // for the passage lookup.
                TextButton(onClick = { section.value-- }, enabled = section.value > 0, content = skillsUi.previousButtonContent)
                TextButton(onClick = { section.value++ }, enabled = section.value < mock.passages.lastIndex, content = skillsUi.nextSectionButtonContent)
                // Once submitted, the button is removed, so the dialog and the submit action can't
                // start again from here.
                if (!submitted.value) {
                    Button(onClick = { confirmSubmit = true }, colors = ButtonDefaults.buttonColors(containerColor = accentTeal), content = skillsUi.submitExamButtonContent)
                }
            }
        }
        if (submitted.value) item { ExamReportSection(viewModel) }
        item(content = skillsUi.readingBottomSpacerItem)
    }
    if (confirmSubmit) {
        // Counts across every passage, not just the current one, and blank or missing answers
        // count as unanswered. Example: with 40 questions, 35 non-blank answers and 28 correct,
        // the dialog reports 35 of 40 and the score becomes 28.
        val answered = mock.questions.count { answers.value[it.number].orEmpty().isNotBlank() }
        val correct = mock.questions.count { it.isCorrect(answers.value[it.number].orEmpty()) }
        // Confirming closes the dialog and then runs the submit action with the correct count
        // computed above. Dismissing changes nothing, and the timer keeps running.
        AlertDialog(
            onDismissRequest = { confirmSubmit = false },
            text = { Text("$answered از ${mock.questions.size} سؤال پاسخ داده شده است. آزمون ثبت شود؟", color = textPrimary) },
            confirmButton = {
                TextButton(onClick = {
                    confirmSubmit = false
                    FullReadingSubmitAction(viewModel, mock, { score = it }, correct, submitted, running, section, recorded, answers)()
                }) { Text("ثبت نهایی", color = accentTeal) }
            },
            dismissButton = { TextButton(onClick = { confirmSubmit = false }, content = skillsUi.keepGoingButtonContent) }
        )
    }
}

/** Stops and releases the exam audio player. */
internal fun stopFullListeningAudio(playerState: MutableState<MediaPlayer?>, playingState: MutableState<Boolean>) {
    // stop is wrapped because MediaPlayer throws IllegalStateException in states where stopping is
    // not allowed. release is then called and the holder cleared, so a later call finds null and
    // only resets the flag.
    runCatching { playerState.value?.stop() }
    playerState.value?.release()
    playerState.value = null
    playingState.value = false
}

@Composable
private fun FullListeningScreen(viewModel: IeltsSkillsViewModel, mock: FullListeningMock, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One client per screen instance, remembered so recompositions reuse it for downloads.
    val api = remember { CentralApiClient(context) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val playing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Part numbers whose cached audio file already exists and passes isUsableAudio. It is computed
    // once per mock, so earlier downloads are recognised without a network call.
    val downloaded = remember(mock.id) {
        mutableStateOf(mock.parts.filter { CentralApiClient.isUsableAudio(CentralApiClient.cachedAudioFile(context, CentralApiClient.listeningAudioPath(mock.id, it.number))) }.map { it.number }.toSet())
    }
    // Starts at the size of the set found above; both it and the set are passed to the download
    // routine, and both are reset on deletion.
    val downloadedCount = remember(mock.id) { mutableStateOf(downloaded.value.size) }
    val downloadingAll = remember { mutableStateOf(false) }
    val answers = remember(mock.id) { mutableStateOf(mapOf<Int, String>()) }
    // Part numbers that are finished: their play button is disabled and their questions are shown
    // locked. Parts enter this set when the user moves past them or ends the exam.
    var lockedParts by remember(mock.id) { mutableStateOf(setOf<Int>()) }
    var partIndex by remember(mock.id) { mutableIntStateOf(0) }
    var ended by remember(mock.id) { mutableStateOf(false) }
    // Not keyed on the mock; while it is set, the official page replaces this whole screen.
    var officialPage by remember { mutableStateOf<InternalPage?>(null) }
    // FullListeningAudioDispose is the effect's result, so its dispose step runs with the player
    // and the flag when the mock changes or the screen leaves composition.
    DisposableEffect(mock.id) { FullListeningAudioDispose(player, playing) }
    // partIndex stays in range because the navigation buttons below only move within the part
    // list.
    val part = mock.parts[partIndex]
    val partLocked = part.number in lockedParts

    // The state and the audio effect are declared above this return, so they stay in composition
    // while the page is shown, and the exam is where it was on back.
    officialPage?.let { page ->
        OfficialPageView(page, onBack = { officialPage = null })
        return
    }
    // Ends the exam: it stops audio, locks every part, scores all questions of all parts and hands
    // the attempt to the view model. It has no recorded flag; it runs once because its button
    // disappears as soon as ended is true.
    fun finish() {
        stopFullListeningAudio(player, playing)
        lockedParts = mock.parts.map { it.number }.toSet()
        ended = true
        val correct = mock.questions.count { it.isCorrect(answers.value[it.number].orEmpty()) }
        viewModel.recordPractice(IeltsSkill.LISTENING, correct, mock.questions.size)
        viewModel.archiveObjectiveAttempt(IeltsSkill.LISTENING, mock.id, mock.title, mock.questions, answers.value, mock.module)
        viewModel.analyzeObjectiveReport(IeltsSkill.LISTENING, mock.id, mock.title, mock.questions, answers.value)
    }
    // Built for the current part only, with its lock state, so the questions of a locked part
    // render read-only.
    val itemContent = FullListeningItemContent(part.questions, partLocked, answers)
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { ExamHeader(mock.title, onBack) }
        item {
            Text("دانلود صوت: ${downloadedCount.value} از ${mock.parts.size} Part", color = textSecondary, fontSize = 12.sp)
            // Offers a bulk download until every part is cached, and a delete button once all of
            // them are.
            if (downloaded.value.size < mock.parts.size) {
                // downloadingAll disables the button before the coroutine starts, so repeated taps
                // don't launch parallel downloads; the previous error is cleared first.
                Button(
                    onClick = {
                        downloadingAll.value = true
                        error.value = null
                        scope.launch { fullListeningDownloadFullListeningAudio(mock, context, api, error, downloaded, downloadedCount, downloadingAll) }
                    },
                    enabled = !downloadingAll.value,
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                ) { Text(if (downloadingAll.value) "در حال دانلود…" else "دانلود صوت همه Partها", color = Color.White) }
            } else {
                // Playback is stopped before the cached files are removed. The set and the count
                // are then zeroed, which brings back the download button.
                TextButton(onClick = {
                    stopFullListeningAudio(player, playing)
                    mock.parts.forEach { CentralApiClient.deleteCachedAudio(context, CentralApiClient.listeningAudioPath(mock.id, it.number)) }
                    downloaded.value = emptySet()
                    downloadedCount.value = 0
                }, content = skillsUi.deleteListeningAudioButtonContent)
            }
            error.value?.let { Text(it, color = accentRed, fontSize = 11.sp) }
        }
        item {
            Text("Part ${part.number}: ${part.title}", color = textPrimary, fontWeight = FontWeight.Bold)
            Text(part.contextFa, color = textSecondary, fontSize = 11.sp)
            if (partLocked) Text("این Part تمام شده و قفل است.", color = accentOrange, fontSize = 11.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // Skips back 10 seconds, clamped at 0; at 6,000 ms it seeks to 0. It does nothing
                // when no player exists.
                TextButton(onClick = { player.value?.let { it.seekTo((it.currentPosition - 10_000).coerceAtLeast(0)) } }, content = skillsUi.rewindButtonContent)
                Button(
                    onClick = {
                        if (playing.value) {
                            // While playing, the same button stops, releases and clears the
                            // player.
                            stopFullListeningAudio(player, playing)
                        } else {
                            // Plays from the cached file's path; the button is enabled only when
                            // this part is in downloaded and not locked.
                            val file = CentralApiClient.cachedAudioFile(context, CentralApiClient.listeningAudioPath(mock.id, part.number))
                            runCatching {
                                player.value = MediaPlayer().apply {
                                    setDataSource(file.absolutePath)
                                    // When the part ends, the player is released through the
                                    // shared stop helper and the button reverts to play.
                                    setOnCompletionListener { stopFullListeningAudio(player, playing) }
                                    // prepare is synchronous, so a missing or unreadable file
                                    // fails here and lands in onFailure, which shows an error
                                    // instead of crashing.
                                    prepare()
                                    start()
                                }
                                playing.value = true
                            }.onFailure { error.value = "پخش صوت Part ${part.number} ممکن نشد." }
                        }
                    },
                    enabled = part.number in downloaded.value && !partLocked,
                    colors = ButtonDefaults.buttonColors(containerColor = accentTeal)
                ) { Text(if (playing.value) "توقف" else "پخش Part ${part.number}", color = Color.White) }
                // Skips forward 10 seconds from the current position; it does nothing when no
                // player exists.
                TextButton(onClick = { player.value?.let { it.seekTo(it.currentPosition + 10_000) } }, content = skillsUi.forwardButtonContent)
            }
            // Opens the part's official format URL inside the app; the page replaces this screen
            // until its back button clears officialPage.
            TextButton(onClick = { officialPage = InternalPage("قالب رسمی IELTS Listening", part.source.officialFormatUrl) }, content = skillsUi.officialFormatButtonContent)
        }
        items(
            count = part.questions.size,
            key = FullListeningKeyLookup({ (it as PracticeQuestion).number }, part.questions),
            contentType = FullListeningContentTypeLookup(FullListeningNullContentType, part.questions)
        ) { index -> itemContent(this, index) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { partIndex-- }, enabled = partIndex > 0, content = skillsUi.previousButtonContent)
                // Moving forward stops audio and locks the part being left, so Previous can
                // revisit an earlier part but cannot replay or re-answer it. On the last part the
                // end button appears instead, until the exam has ended.
                if (partIndex < mock.parts.lastIndex) {
                    TextButton(onClick = {
                        stopFullListeningAudio(player, playing)
                        lockedParts = lockedParts + part.number
                        partIndex++
                    }, content = skillsUi.nextSectionButtonContent)
                } else if (!ended) {
                    Button(onClick = ::finish, colors = ButtonDefaults.buttonColors(containerColor = accentTeal), content = skillsUi.endExamButtonContent)
                }
            }
        }
        // After the end, the score is recomputed from the answers, and the script of the part
        // currently shown is revealed along with the report.
        if (ended) {
            item { ScoreCard("${mock.questions.count { it.isCorrect(answers.value[it.number].orEmpty()) }} از ${mock.questions.size}") }
            item {
                Card(colors = CardDefaults.cardColors(containerColor = navySurfaceVariant)) {
                    Text(part.script, Modifier.padding(14.dp), color = textPrimary, fontSize = 12.sp, lineHeight = 20.sp)
                }
            }
            item { ExamReportSection(viewModel) }
        }
        item(content = skillsUi.listeningBottomSpacerItem)
    }
}

/** The official-format page, inside the app; only official https hosts may load. */
@Composable
private fun OfficialPageView(page: InternalPage, onBack: () -> Unit) {
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // confirmed gates the WebView: nothing loads until the user taps past the notice that the page
    // comes from the official site.
    var confirmed by remember { mutableStateOf(false) }
    // Bumping attempt changes the key below, which discards the old WebView and runs the factory
    // again, reloading the URL after an error.
    var attempt by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        ExamHeader(page.title, onBack)
        if (!confirmed) {
            Text("این صفحه از سایت رسمی باز می‌شود و ممکن است بدون VPN در دسترس نباشد.", color = textSecondary, fontSize = 12.sp)
            Button(onClick = { confirmed = true }, colors = ButtonDefaults.buttonColors(containerColor = primaryBlue), content = skillsUi.openInAppButtonContent)
            return@Column
        }
        // When the error holder is non-null, its text and a retry button appear above the page;
        // the web client is handed that same holder.
        error.value?.let {
            Text(it, color = accentRed, fontSize = 12.sp)
            TextButton(onClick = { error.value = null; attempt++ }, content = skillsUi.retryButtonContent)
        }
        key(attempt) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        webViewClient = InAppOfficialWebViewClient(loading, error)
                        loadUrl(page.url)
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@Composable
private fun ScoreCard(score: String) {
    // Shows the score text passed in, which the callers have already formatted as correct of
    // total.
    Card(colors = CardDefaults.cardColors(containerColor = accentTeal.copy(alpha = 0.14f)), modifier = Modifier.fillMaxWidth()) {
        Text("نمره: $score", Modifier.padding(14.dp), color = accentTeal, fontSize = 18.sp, fontWeight = FontWeight.Black)
    }
}

/** The offline report of the last objective mock, with "save PDF" through the system file picker. */
@Composable
private fun ExamReportSection(viewModel: IeltsSkillsViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by viewModel.examReport.collectAsState()
    val message = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    // Nothing is drawn while the view model's report has no result.
    val report = state.result ?: return
    // The picker returns null when the user cancels, which only clears saving; otherwise
    // PdfSaveRunner writes the PDF in a coroutine with the message and saving holders.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri: Uri? ->
        if (uri == null) {
            saving.value = false
        } else {
            scope.launch { PdfSaveRunner(context, uri, report, message, saving).run() }
        }
    }
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navySurface)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("گزارش آزمون", color = textPrimary, fontWeight = FontWeight.Black)
            Text(report.analysis.summaryFa, color = textPrimary, fontSize = 12.sp)
            report.analysis.strengthsFa.forEach { Text("✓ $it", color = accentGreen, fontSize = 11.sp) }
            report.analysis.weaknessesFa.forEach { Text("• $it", color = accentOrange, fontSize = 11.sp) }
            report.analysis.nextStepsFa.forEach { Text("← $it", color = textSecondary, fontSize = 11.sp) }
            state.notice?.let { Text(it, color = textSecondary, fontSize = 10.sp) }
            // saving is set before the picker opens, disabling the button until the picker returns
            // or the save finishes; the suggested file name is the report title plus .pdf.
            Button(
                onClick = {
                    saving.value = true
                    message.value = ""
                    picker.launch("${report.title}.pdf")
                },
                enabled = !saving.value,
                colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
            ) { Text(if (saving.value) "در حال ذخیره…" else "ذخیره PDF گزارش", color = Color.White) }
            if (message.value.isNotBlank()) Text(message.value, color = accentTeal, fontSize = 11.sp)
        }
    }
}

/** One question of a mock, answered by choice or by typing; once locked it shows the key. */
@Composable
internal fun FullQuestionCard(
    question: PracticeQuestion,
    value: String,
    locked: Boolean,
    accent: Color,
    onValueChange: (String) -> Unit,
    dense: Boolean,
    hideNumber: Boolean
) {
    // Bundled options take precedence. For True/False/Not Given and Yes/No/Not Given questions
    // without options, the three standard choices are supplied; any other kind with no options
    // becomes a typed answer.
    val options = question.options.ifEmpty {
        when (question.kind) {
            PracticeQuestionKind.TRUE_FALSE_NOT_GIVEN -> listOf("True", "False", "Not Given")
            PracticeQuestionKind.YES_NO_NOT_GIVEN -> listOf("Yes", "No", "Not Given")
            else -> emptyList()
        }
    }
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface),
        border = BorderStroke(1.dp, accent.copy(alpha = 0.25f))
    ) {
        Column(Modifier.padding(if (dense) 10.dp else 14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(question.instruction, color = textSecondary, fontSize = 10.sp)
            Text(if (hideNumber) question.prompt else "${question.number}. ${question.prompt}", color = textPrimary, fontWeight = FontWeight.Bold)
            if (options.isNotEmpty()) {
                // A tap stores the option text itself as the answer, so the selected option is the
                // one equal to value; taps are ignored once locked.
                options.forEach { option ->
                    val selected = value == option
                    Text(
                        option,
                        Modifier
                            .fillMaxWidth()
                            .clickable(enabled = !locked) { onValueChange(option) }
                            .padding(vertical = 6.dp, horizontal = 8.dp),
                        color = if (selected) accent else textPrimary,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            } else {
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !locked,
                    singleLine = true,
                    placeholder = skillsUi.typeAnswerPlaceholder
                )
                // The limit is only displayed and turns red when exceeded; typing more is not
                // blocked. Words are whitespace-separated runs, so "  the red  car " counts 3, and
                // an empty field counts 0 because its single empty piece is dropped.
                question.maxWords?.let { limit ->
                    val words = value.trim().split(Regex("\\s+")).count { it.isNotEmpty() }
                    Text("حداکثر $limit کلمه", color = if (words > limit) accentRed else textSecondary, fontSize = 10.sp)
                }
            }
            // Once locked, the card grades with isCorrect and shows the accepted answers joined by
            // " / " when the answer is wrong; the explanation is always shown.
            if (locked) {
                if (question.isCorrect(value)) {
                    skillsUi.correctAnswerLabel()
                } else {
                    Text("پاسخ صحیح: ${question.acceptedAnswers.joinToString(" / ")}", color = accentRed, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                Text(question.explanationFa, color = textSecondary, fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun ExamArchiveScreen(viewModel: IeltsSkillsViewModel, onBack: () -> Unit) {
    val archive by viewModel.examArchive.collectAsState()
    // The skill filter starts at Reading and survives rotation.
    var skill by rememberSaveable { mutableStateOf(IeltsSkill.READING) }
    // Holds the id of at most one expanded attempt, or null.
    val expanded = rememberSaveable { mutableStateOf<String?>(null) }
    // Untyped; the key lambda below casts each element back to ArchivedExamAttempt and keys by its
    // id.
    val attempts: List<Any?> = archive.filter { it.skill == skill }
    val itemContent = ExamArchiveItemContent(attempts, expanded)
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { ExamHeader("سابقه آزمون\u200cها", onBack) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                IeltsSkill.entries.forEach { FilterChip(skill == it, { skill = it }, { Text(it.titleFa, fontSize = 11.sp) }) }
            }
        }
        // An empty filter shows a placeholder item, and the items call then adds none.
        if (attempts.isEmpty()) item(content = skillsUi.noExamHistoryItem)
        items(
            count = attempts.size,
            key = ExamArchiveKeyLookup({ (it as ArchivedExamAttempt).id }, attempts),
            contentType = ExamArchiveContentTypeLookup(ExamArchiveNullContentType, attempts)
        ) { index -> itemContent.invoke(this, index) }
        item(content = skillsUi.archiveBottomSpacerItem)
    }
}

/** One archived attempt; expanded it shows every answer, the written response and the diagnostics. */
@Composable
internal fun ArchiveAttemptCard(attempt: ArchivedExamAttempt, expanded: Boolean, onToggle: () -> Unit) {
    // Formatted once per completedAt, which is read as epoch milliseconds; Locale.US keeps Latin
    // digits.
    val date = remember(attempt.completedAt) { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(attempt.completedAt)) }
    Card(
        onClick = onToggle,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(17.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(attempt.title, color = textPrimary, fontWeight = FontWeight.Bold)
            Row {
                Text(date, Modifier.weight(1f), color = textSecondary, fontSize = 10.sp)
                // The raw score shows only when both score and total are present. The band score
                // shows independently, so an attempt can show either, both or neither.
                if (attempt.score != null && attempt.total != null) Text("${attempt.score} از ${attempt.total}", color = primaryBlue, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                attempt.bandScore?.let { Text("  Band $it", color = accentTeal, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
            }
            // A collapsed card stops after the header row.
            if (!expanded) return@Column
            if (attempt.noteFa.isNotBlank()) Text(attempt.noteFa, color = textSecondary, fontSize = 10.sp)
            attempt.diagnostics.forEach { Text("${it.label}: Band ${it.bandScore}", color = textPrimary, fontSize = 11.sp) }
            if (attempt.writtenResponse.isNotBlank()) {
                Text(attempt.writtenResponse, color = textPrimary, fontSize = 11.sp, lineHeight = 18.sp)
            }
            attempt.answers.forEach { answer ->
                Spacer(Modifier.height(4.dp))
                Text("${answer.number}. ${answer.question}", color = textPrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                // isCorrect has three states: null means ungraded and gets no mark and the default
                // colour.
                val mark = when (answer.isCorrect) { true -> "✓"; false -> "✗"; null -> "" }
                Text("$mark پاسخ شما: ${answer.userAnswer}", color = if (answer.isCorrect == false) accentRed else textPrimary, fontSize = 11.sp)
                // The correct answer is shown only for wrong answers that have one.
                if (answer.isCorrect == false && answer.correctAnswer.isNotBlank()) Text("پاسخ صحیح: ${answer.correctAnswer}", color = accentGreen, fontSize = 11.sp)
                if (answer.feedbackFa.isNotBlank()) Text(answer.feedbackFa, color = textSecondary, fontSize = 10.sp)
                // Each answer with a recorded audio path gets its own player button.
                if (answer.audioPath.isNotBlank()) ArchivedAudioButton(answer.audioPath)
            }
        }
    }
}

@Composable
private fun ArchivedAudioButton(path: String) {
    // One player per button; non-null also means playing, which drives the label.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    // The dispose result receives the player holder and runs when the path changes or the button
    // leaves composition.
    DisposableEffect(path) { ArchivedAudioButtonDisposeEffect(player) }
    TextButton(onClick = {
        if (player.value != null) {
            runCatching { player.value?.stop() }
            player.value?.release()
            player.value = null
        } else {
            // Any failure during setup yields null, so a bad path leaves the button in its play
            // state with no message.
            player.value = runCatching {
                MediaPlayer().apply {
                    setDataSource(path)
                    // On completion the player releases itself and clears the holder, which
                    // restores the play label.
                    setOnCompletionListener { release(); player.value = null }
                    prepare()
                    start()
                }
            }.getOrNull()
        }
    }) { Text(if (player.value != null) "توقف پخش" else "پخش پاسخ ضبط‌شده", color = primaryBlue, fontSize = 11.sp) }
}
