/*
 * Runs the adaptive placement test as a staged screen: intro, sound check, reading questions, a
 * transition, listening questions and the result. NativeAdaptivePlacement holds the test state;
 * the screen asks it for the current item, stage and answer count, and sends answers back through
 * its submit calls. Because the engine changes internally without notifying Compose, a tick
 * counter is bumped after each change and read in the test branch to force the view to redraw.
 * Submit events move the screen on: Next shows the following question, ReadingComplete shows the
 * transition, and Finished stores the result and shows it. Audio goes through playAsset, with
 * separate player slots for the sound check and for questions.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LearnNativeContent
import com.example.data.model.LearnPlacementResult
import com.example.data.model.NativeAdaptivePlacement

/** Plays a bundled asset once, releasing the player held in [player] first and at the end. */
private fun playAsset(context: Context, path: String, player: MutableState<MediaPlayer?>) {
    // Any sound still playing in this slot is stopped and released before the new one is set up,
    // so one slot never holds two players.
    player.value?.release()
    // A missing asset or a failure while preparing leaves the slot null instead of throwing.
    player.value = runCatching {
        context.assets.openFd(path).use { fd ->
            MediaPlayer().apply {
                setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                // The identity check only clears the slot if it still holds this player, so a
                // newer player started in the meantime is not dropped.
                setOnCompletionListener { it.release(); if (player.value === it) player.value = null }
                // prepare() is synchronous, so start() runs only once the source is ready.
                prepare()
                start()
            }
        }
    }.getOrNull()
}

/** The adaptive placement test: intro, sound check, reading then listening questions, result. */
@Composable
internal fun PlacementScreen(onBack: () -> Unit, onBuildPath: (LearnPlacementResult) -> Unit) {
    val context = LocalContext.current
    // Bank and initial engine are built once per composition; only the Repeat button replaces the
    // engine.
    val bank = remember { LearnNativeContent.placementBank(context) }
    var engine by remember { mutableStateOf(NativeAdaptivePlacement(bank)) }
    var ui by remember { mutableStateOf(PlacementUi.Intro) }
    // Redraw counter: the engine is not observable state, so this value is bumped after every
    // engine change that must show.
    val tick = remember { mutableIntStateOf(0) }
    var result by remember { mutableStateOf<LearnPlacementResult?>(null) }
    val soundPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val questionPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Each player slot gets its own DisposableEffect keyed on Unit, tied to this screen's time in
    // composition.
    DisposableEffect(Unit) { PlacementSoundCheckPlayerDisposable(soundPlayer) }
    DisposableEffect(Unit) { PlacementQuestionPlayerDisposable(questionPlayer) }
    // Shared by handle() and the choice items, so every way of finishing the test ends up on the
    // result stage.
    val onFinished: (LearnPlacementResult) -> Unit = {
        result = it
        ui = PlacementUi.Result
    }
    // Turns an engine event into a UI change: the next question (via tick), the
    // reading-to-listening transition, or the result.
    fun handle(event: NativeAdaptivePlacement.SubmitEvent) {
        when (event) {
            NativeAdaptivePlacement.SubmitEvent.Next -> tick.intValue++
            NativeAdaptivePlacement.SubmitEvent.ReadingComplete -> ui = PlacementUi.Transition
            is NativeAdaptivePlacement.SubmitEvent.Finished -> onFinished(event.result)
        }
    }

    val listState = rememberLazyListState()
    // Each new question and stage starts at the top of the list.
    LaunchedEffect(tick.intValue, ui) { listState.scrollToItem(0) }
    LazyColumn(
        Modifier.fillMaxSize().background(LearnSurface),
        state = listState,
        contentPadding = PaddingValues(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { IconButton(onClick = onBack, content = placementBackIconContent) }
        when (ui) {
            PlacementUi.Intro -> {
                item(content = placementBadgeItem)
                item(content = placementIntroItem)
                item(content = placementFactsCardItem)
                item(content = placementDisclaimerItem)
                item { Button(onClick = { ui = PlacementUi.Sound }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = startPlacementShortButtonContent) }
            }
            PlacementUi.Sound -> {
                item { Text("صدای نمونه را پخش کن و مطمئن شو واضح شنیده می‌شود.", color = LearnText, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
                item {
                    // Uses the first bank task that has audio; if none does, the button does
                    // nothing.
                    val sample = bank.firstOrNull { it.audio != null }?.audio
                    TextButton(onClick = { sample?.let { playAsset(context, it, soundPlayer) } }) { Text("پخش صدای نمونه", color = LearnPurple) }
                }
                item { Button(onClick = { ui = PlacementUi.Test }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = soundClearButtonContent) }
            }
            PlacementUi.Test -> {
                // Reading tick here makes this branch recompose whenever tick changes, so
                // currentItem() below is asked again.
                tick.intValue
                val current = engine.currentItem()
                // An exhausted bank shows a note and no answer controls.
                if (current == null) {
                    item { SoftNote("سؤال دیگری در بانک نیست.") }
                } else {
                    val (task, question) = current
                    item {
                        Text(
                            (if (engine.currentStage() == "reading") "Reading & Language" else "Listening") + " · پاسخ‌ها: ${engine.answeredTotal()}",
                            color = LearnPurple,
                            fontSize = 11.sp
                        )
                    }
                    // The tick bump after markAudioPlayed redraws the button as disabled, so each
                    // task's audio can be played only once.
                    task.audio?.let { audio ->
                        item {
                            TextButton(
                                onClick = {
                                    engine.markAudioPlayed()
                                    tick.intValue++
                                    playAsset(context, audio, questionPlayer)
                                },
                                enabled = !engine.audioPlayedForCurrentTask
                            ) { Text(if (engine.audioPlayedForCurrentTask) "صوت پخش شد" else "پخش صوت (یک بار)", color = LearnPurple) }
                        }
                    }
                    // Drops blank strings and repeats, so when context and prompt are the same
                    // text it is shown once.
                    val texts: List<Any> = listOf(task.context, question.prompt).filter { it.isNotBlank() }.distinct()
                    items(
                        texts.size,
                        PlacementQuestionItemKey({ it }, texts),
                        PlacementQuestionItemContentType(PlacementQuestionNullContentType, texts)
                    ) { Text(texts[it] as String, color = LearnText, fontSize = 14.sp, lineHeight = 22.sp) }
                    // Options are handed over as index/option pairs together with the engine,
                    // tick, stage setter and onFinished, so a choice can move the test on.
                    if (question.kind == "mcq") {
                        placementQuestionChoiceItems(question.options.mapIndexed { i, option -> i to option }, engine, tick, { ui = it }, onFinished)
                    } else {
                        item {
                            // Keyed on task and question ids, so each new question starts with an
                            // empty field.
                            var answer by remember(task.id, question.id) { mutableStateOf("") }
                            OutlinedTextField(answer, { answer = it }, Modifier.fillMaxWidth(), placeholder = answerPlaceholderContent)
                            Button(onClick = { handle(engine.submitText(answer)) }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = submitAnswerButtonContent)
                        }
                    }
                    item {
                        TextButton(
                            onClick = { handle(if (question.kind == "mcq") engine.submitMcq(null) else engine.submitText(null)) },
                            content = dontKnowButtonContent
                        )
                    }
                }
            }
            PlacementUi.Transition -> {
                item { Text("بخش Reading تمام شد. حالا نوبت Listening است؛ هر صوت فقط یک بار پخش می‌شود.", color = LearnText, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
                item { Button(onClick = { ui = PlacementUi.Test }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = continueButtonContent) }
            }
            // If the stage is Result but no result is set, only the back button is shown.
            PlacementUi.Result -> result?.let { placed ->
                item {
                    Text("سطح کلی: ${placed.overallLevel}", color = LearnText, fontSize = 26.sp, fontWeight = FontWeight.Black)
                    Text("Reading: ${placed.readingLevel} · Listening: ${placed.listeningLevel}", color = LearnMuted)
                    Text("اطمینان: ${placed.confidence} · ${placed.answered} پاسخ · ${placed.durationSeconds} ثانیه", color = LearnMuted, fontSize = 12.sp)
                }
                // Hands the result to the caller, which saves it and builds the learning path.
                item { Button(onClick = { onBuildPath(placed) }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = buildPathButtonContent) }
                // Repeating builds a fresh engine on the same bank and clears the result, so the
                // next run starts from the intro with no earlier answers.
                item {
                    TextButton(onClick = {
                        engine = NativeAdaptivePlacement(bank)
                        result = null
                        ui = PlacementUi.Intro
                    }, content = repeatPlacementButtonContent)
                }
            }
        }
    }
}
