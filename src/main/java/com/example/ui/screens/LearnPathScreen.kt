/*
 * Shows the learning-path area: a tabbed home, roadmap, lesson list, skills link, progress summary
 * and settings, plus full-screen lessons and the placement test. Profile, lesson progress and
 * placement result are read from LearnNativeStore and re-read whenever the local revision counter
 * goes up. Every write to the store goes through changed(), which bumps that counter and pushes an
 * export of the store to the cloud in the background. On first composition the cloud copy is
 * fetched and merged into the store; if that works, the merged state is pushed back. One `when`
 * picks what fills the screen: the placement test first, then an open lesson, otherwise the paged
 * list.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LearnLesson
import com.example.data.model.LearnLessonProgress
import com.example.data.model.LearnNativeContent
import com.example.data.model.LearnNativeStore
import com.example.data.model.LearnPathLogic
import com.example.data.remote.CentralApiClient
import com.example.data.remote.syncLearnCloudState
import kotlinx.coroutines.launch

/**
 * Colour palette shared by the learn screens in this package; the placement test uses
 * LearnSurface, LearnPurple and LearnText too.
 */
internal val LearnPurple = Color(0xFF6D4AFF)
internal val LearnPurpleDark = Color(0xFF3F2A9E)
internal val LearnSoft = Color(0xFFEFEAFF)
internal val LearnSurface = Color(0xFFFFFFFF)
internal val LearnBorder = Color(0xFFDDD6F5)
internal val LearnText = Color(0xFF1F1A33)
internal val LearnMuted = Color(0xFF6B6680)
internal val LearnRed = Color(0xFFD93A4A)

/**
 * A pale informational strip, used for the placement summary and the empty-bank message.
 */
@Composable
internal fun SoftNote(text: String) = InfoStrip(text, LearnSoft, LearnMuted)

/**
 * One icon-plus-two-lines fact row, with the icon tinted LearnPurple and a bold title over a small
 * muted subtitle.
 */
@Composable
internal fun PlacementFact(icon: ImageVector, title: String, subtitle: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = LearnPurple, modifier = Modifier.size(24.dp))
        Column(Modifier.padding(start = 12.dp)) {
            Text(title, color = LearnText, fontWeight = FontWeight.Bold)
            Text(subtitle, color = LearnMuted, fontSize = 11.sp)
        }
    }
}

/**
 * Clickable full-width card used by the lesson and roadmap cards; highlighted swaps both the fill
 * and the border to the purple pair.
 */
@Composable
private fun LearnCard(onClick: () -> Unit, highlighted: Boolean = false, content: @Composable () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = if (highlighted) LearnSoft else LearnSurface),
        border = BorderStroke(1.dp, if (highlighted) LearnPurple else LearnBorder)
    ) { Column(Modifier.padding(16.dp)) { content() } }
}

/**
 * A lesson row card, highlighted once the saved mastery is 80 or more; a lesson with no progress
 * record counts as mastery 0.
 */
@Composable
internal fun LessonListCard(lesson: LearnLesson, progress: LearnLessonProgress?, locked: Boolean, onClick: () -> Unit) {
    val mastery = progress?.mastery ?: 0
    LearnCard(onClick, highlighted = mastery >= 80) {
        Text("${lesson.level} · ${lesson.duration} دقیقه", color = LearnPurple, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Text(lesson.title, color = if (locked) LearnMuted else LearnText, fontWeight = FontWeight.Black)
        Text(lesson.subtitle, color = LearnMuted, fontSize = 11.sp)
        // Three states in priority order: locked wins even if progress exists, then "not started"
        // for a null record, otherwise mastery and attempt count.
        Text(
            when {
                locked -> "قفل — بعد از سطح قبلی باز می‌شود"
                progress == null -> "شروع نشده"
                else -> "تسلط $mastery% · ${progress.attempts} تلاش"
            },
            color = if (locked) LearnRed else LearnMuted,
            fontSize = 10.sp
        )
    }
}

/**
 * A roadmap card for one level; current highlights it, locked colours the status red.
 */
@Composable
internal fun RoadmapCard(level: String, progress: Int, locked: Boolean, current: Boolean, onClick: () -> Unit) {
    LearnCard(onClick, highlighted = current) {
        Text("سطح $level", color = LearnText, fontSize = 20.sp, fontWeight = FontWeight.Black)
        // A level missing from levelTitles shows an empty title, and one missing from levelDays
        // shows 0 days.
        Text(LearnPathLogic.levelTitles[level].orEmpty() + " · ${LearnPathLogic.levelDays[level] ?: 0} روز", color = LearnMuted, fontSize = 11.sp)
        Text(
            when {
                locked -> "قفل"
                current -> "سطح فعلی · $progress%"
                else -> "باز · $progress%"
            },
            color = if (locked) LearnRed else LearnPurple,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Chip labels for the tab row; Settings has no entry here, so it gets no chip and is reached only
 * through the settings icon.
 */
private val pageLabels = mapOf(
    LearnPage.Home to "شروع",
    LearnPage.Roadmap to "نقشه راه",
    LearnPage.Lessons to "درس‌ها",
    LearnPage.Skills to "چهار مهارت",
    LearnPage.Progress to "روند پیشرفت"
)

/**
 * The Education tab: the learn path over [LearnNativeStore], its lessons and the placement test.
 * The state is merged with the cloud copy on open and sent back after every change.
 */
@Composable
fun LearnPathScreen(defaultName: String, onExit: () -> Unit, onOpenSkills: () -> Unit) {
    // Store, API client and lesson list are remembered with no key, so they are built once per
    // time this screen enters composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val store = remember { LearnNativeStore(context) }
    val api = remember { CentralApiClient(context) }
    val lessons = remember { LearnNativeContent.lessons(context) }
    // Bumped by changed(); each bump makes the three remember(revision) blocks below read the
    // store again, which is how saved changes reach the UI.
    var revision by remember { mutableIntStateOf(0) }
    val profile = remember(revision) { store.profile(defaultName) }
    val progress = remember(revision) { store.progress() }
    val placement = remember(revision) { store.placementResult() }
    var page by remember { mutableStateOf(LearnPage.Home) }
    var openLessonId by remember { mutableStateOf<String?>(null) }
    var placing by remember { mutableStateOf(false) }
    // Works out the level the learner is on from profile, lessons and progress; activeRank is its
    // index in levelOrder, or -1 if indexOf does not find it.
    val activeLevel = LearnPathLogic.activeLevel(profile, lessons, progress)
    val activeRank = LearnPathLogic.levelOrder.indexOf(activeLevel)

    // Call after every store write: the revision bump refreshes the screen at once, while the
    // cloud sync runs on the composition scope and any failure is swallowed by runCatching.
    fun changed() {
        revision++
        scope.launch { runCatching { api.syncLearnCloudState(store.exportCloudState(defaultName)) } }
    }
    // Keyed on Unit, so the fetch and merge run once per entry into composition; changed() only
    // runs if both fetch and merge succeed, which also pushes the merged result back up.
    LaunchedEffect(Unit) {
        runCatching { store.mergeCloudState(api.fetchLearnCloudState(), defaultName) }.onSuccess { changed() }
    }
    // Opens the first lesson of the active level still under 80% mastery; when every lesson there
    // is at 80 or more, nothing is opened.
    fun continuePath() {
        lessons.firstOrNull { it.level == activeLevel && (progress[it.id]?.mastery ?: 0) < 80 }?.let { openLessonId = it.id }
    }

    val density = LocalDensity.current
    // Large font multiplies the system font scale by 1.2, so with a scale of 1.0 an 11.sp label
    // draws at about 13.2sp; this applies to every screen composed below, lessons and placement
    // included.
    CompositionLocalProvider(LocalDensity provides Density(density.density, density.fontScale * if (profile.largeFont) 1.2f else 1f)) {
        val lesson = lessons.firstOrNull { it.id == openLessonId }
        when {
            // The placement test takes over the whole screen; saving its result returns to Home
            // and goes through changed() so the new placement is re-read and synced.
            placing -> PlacementScreen(
                onBack = { placing = false },
                onBuildPath = { result ->
                    store.savePlacement(result)
                    placing = false
                    page = LearnPage.Home
                    changed()
                }
            )
            // Recording a result does not close the lesson; LessonScreen keeps showing its score
            // until the user goes back.
            lesson != null -> LessonScreen(lesson, onBack = { openLessonId = null }) { mastery ->
                store.recordLessonResult(lesson.id, mastery)
                // Runs after recordLessonResult so the refreshed progress already holds the new
                // mastery.
                changed()
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().background(LearnSurface),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The header row and tab chips are the first list item on every page, Settings
                // included.
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onExit, content = exitEducationButtonContent)
                        Spacer(Modifier.weight(1f))
                        IconButton(onClick = { page = LearnPage.Settings }, content = settingsIconContent)
                    }
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(pageLabels.keys.toList()) { target ->
                            FilterChip(selected = page == target, onClick = { page = target }, label = { Text(pageLabels.getValue(target)) })
                        }
                    }
                }
                when (page) {
                    // Placement is offered as the main action only while no placement result is
                    // stored.
                    LearnPage.Home -> homePage(profile.name, activeLevel, lessons, progress, placement == null, ::continuePath) { placing = true }
                    LearnPage.Roadmap -> {
                        item(content = myPathHeaderItem)
                        val levels = LearnPathLogic.levelOrder
                        // Each roadmap row is built from the level list, lessons, progress and
                        // activeRank; tapping one passes a lesson id to openLessonId.
                        val roadmapItem = LearnRoadmapItemContent(levels, lessons, progress, activeRank) { openLessonId = it }
                        // One item per level, with key and content type derived from the level
                        // list through the two mapper objects.
                        items(levels.size, LearnRoadmapKeyMapper({ it }, levels), LearnRoadmapContentTypeMapper(LearnRoadmapNoKey, levels)) { roadmapItem(this, it) }
                        item(content = pathSpacerItem)
                        item(content = afterB2CardItem)
                    }
                    LearnPage.Lessons -> {
                        item(content = lessonsHeaderItem)
                        // Rows are built from lessons, progress and activeRank; a tap sets
                        // openLessonId, which switches the screen to that lesson.
                        val lessonItem = LearnLessonsItemContent(lessons, progress, activeRank) { openLessonId = it }
                        // One item per lesson, keyed by the lesson's id.
                        items(lessons.size, LearnLessonsKeyMapper({ it.id }, lessons), LearnLessonsContentTypeMapper(LearnLessonsNoKey, lessons)) { lessonItem(this, it) }
                        item(content = lessonsSpacerItem)
                    }
                    LearnPage.Skills -> {
                        item(content = skillsHeaderItem)
                        // Both the suggestion card and the button below hand off to onOpenSkills;
                        // nothing on this page touches the store.
                        item {
                            Card(
                                onClick = onOpenSkills,
                                shape = RoundedCornerShape(20.dp),
                                colors = CardDefaults.cardColors(containerColor = LearnSoft),
                                content = skillsSuggestionCardContent
                            )
                        }
                        item { Button(onClick = onOpenSkills, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = openSkillsButtonContent) }
                    }
                    LearnPage.Progress -> {
                        item(content = progressHeaderItem)
                        items(LearnPathLogic.levelOrder) { level ->
                            val done = lessons.count { it.level == level && (progress[it.id]?.mastery ?: 0) >= 80 }
                            val total = lessons.count { it.level == level }
                            Text("$level: $done از $total درس · ${LearnPathLogic.levelProgress(level, lessons, progress)}%", color = LearnText, fontWeight = FontWeight.Bold)
                        }
                        // The placement summary appears only when a placement result has been
                        // saved.
                        placement?.let {
                            item {
                                SoftNote("تعیین سطح: ${it.overallLevel} (Reading ${it.readingLevel} · Listening ${it.listeningLevel}) · اطمینان ${it.confidence} · ${it.answered} سؤال")
                            }
                        }
                        item(content = progressSpacerItem)
                    }
                    // Saving writes a copy of the profile with the new name and font flag; the
                    // trailing lambda is the reset action, which clears learn progress, returns to
                    // Home and syncs.
                    LearnPage.Settings -> settingsPage(profile.name, profile.largeFont, onBack = { page = LearnPage.Home }, onSave = { name, large ->
                        store.saveProfile(profile.copy(name = name, largeFont = large))
                        changed()
                    }) {
                        store.resetLearnProgress()
                        page = LearnPage.Home
                        changed()
                    }
                }
            }
        }
    }
}

/**
 * Home page items: greeting with the active level and its progress, then either the placement
 * prompt or, once placed, a smaller retake link; the continue button is always there.
 */
private fun LazyListScope.homePage(
    name: String,
    activeLevel: String,
    lessons: List<LearnLesson>,
    progress: Map<String, LearnLessonProgress>,
    needsPlacement: Boolean,
    onContinue: () -> Unit,
    onPlacement: () -> Unit
) {
    // levelProgress gives the percentage for the active level only, and a level without a title
    // shows an empty title.
    item {
        Text("سلام $name", color = LearnText, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Text(
            "سطح فعلی: $activeLevel — ${LearnPathLogic.levelTitles[activeLevel].orEmpty()} · ${LearnPathLogic.levelProgress(activeLevel, lessons, progress)}%",
            color = LearnMuted,
            fontSize = 13.sp
        )
    }
    // Shown only before any placement has been saved.
    if (needsPlacement) {
        item { Button(onClick = onPlacement, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = startPlacementButtonContent) }
        item(content = placementHintNoteItem)
    }
    item { Button(onClick = onContinue, colors = ButtonDefaults.buttonColors(containerColor = LearnPurpleDark), content = continuePathButtonContent) }
    // After placement the same onPlacement callback is reached from this retake link instead.
    if (!needsPlacement) item { TextButton(onClick = onPlacement, content = retakePlacementButtonContent) }
    item(content = largeSpacerItem)
}

/**
 * Settings page items: editable name, large-font switch, save and reset; nothing is stored until
 * Save or Reset is pressed.
 */
private fun LazyListScope.settingsPage(name: String, largeFont: Boolean, onBack: () -> Unit, onSave: (String, Boolean) -> Unit, onReset: () -> Unit) {
    item {
        // Both drafts are keyed on the stored values, so after a save (which re-reads the profile)
        // or a reset they start again from what the store now holds.
        var draft by remember(name) { mutableStateOf(name) }
        var large by remember(largeFont) { mutableStateOf(largeFont) }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            IconButton(onClick = onBack, content = settingsBackIconContent)
            OutlinedTextField(draft, { draft = it }, Modifier.fillMaxWidth(), label = nameLabelContent)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("فونت بزرگ", color = LearnText, modifier = Modifier.weight(1f))
                Switch(checked = large, onCheckedChange = { large = it })
            }
            // The name is trimmed before saving, so a field holding only spaces is passed on as an
            // empty string.
            Button(onClick = { onSave(draft.trim(), large) }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = saveButtonContent)
            OutlinedButton(onClick = onReset, content = resetPathButtonContent)
        }
    }
}

/** A lesson: its teaching sections and examples, then its practice and checkpoint questions. */
@Composable
private fun LessonScreen(lesson: LearnLesson, onBack: () -> Unit, onFinished: (Int) -> Unit) {
    // All lesson state is keyed on lesson.id, so opening a different lesson starts again from the
    // teaching view with no score.
    var practicing by remember(lesson.id) { mutableStateOf(false) }
    var index by remember(lesson.id) { mutableIntStateOf(0) }
    var correct by remember(lesson.id) { mutableIntStateOf(0) }
    var mastery by remember(lesson.id) { mutableStateOf<Int?>(null) }
    // Questions are answered in this list's order; indices below practice.size are labelled
    // practice, the rest the final quiz.
    val questions = lesson.allQuestions
    LazyColumn(
        Modifier.fillMaxSize().background(LearnSurface),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            IconButton(onClick = onBack, content = lessonBackIconContent)
            Text(lesson.title, color = LearnText, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Text(lesson.objective, color = LearnMuted, fontSize = 12.sp)
        }
        // Copied to a local val so the smart cast to a non-null Int holds inside the item lambda.
        val score = mastery
        when {
            // Score view: 80 or more is shown in purple as complete, anything lower in red with
            // the 80% requirement.
            score != null -> item {
                Text("تسلط: $score%", color = if (score >= 80) LearnPurple else LearnRed, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text(if (score >= 80) "درس کامل شد؛ درس بعدی باز است." else "برای کامل شدن درس دست‌کم ۸۰٪ لازم است.", color = LearnMuted)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Retry clears index, correct and mastery but leaves practicing set, so it
                    // goes straight back to question one rather than the teaching sections.
                    Button(onClick = {
                        index = 0
                        correct = 0
                        mastery = null
                    }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = retryButtonContent)
                    OutlinedButton(onClick = onBack, content = backToLessonsButtonContent)
                }
            }
            // With an empty question list this branch never matches, so the teaching view stays
            // even after practice is started.
            practicing && questions.isNotEmpty() -> {
                val question = questions[index]
                item {
                    Text(
                        (if (index < lesson.practice.size) "تمرین" else "آزمونک پایانی") + " · سؤال ${index + 1} از ${questions.size}",
                        color = LearnPurple,
                        fontSize = 11.sp
                    )
                    Text(question.prompt, color = LearnText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                // One button per option index; picking one scores it, then either moves to the
                // next question or ends the run.
                items(question.options.indices.toList()) { option ->
                    OutlinedButton(onClick = {
                        if (option == question.answer) correct++
                        if (index + 1 < questions.size) {
                            index++
                        } else {
                            // Integer division rounds down: 4 of 5 gives 80 and passes, but 7 of 9
                            // gives 700 / 9 = 77 and does not.
                            mastery = correct * 100 / questions.size
                            // Reports the same score to the caller, which records it and syncs;
                            // this happens once per completed run.
                            onFinished(correct * 100 / questions.size)
                        }
                    }, modifier = Modifier.fillMaxWidth()) { Text(question.options[option], color = LearnText) }
                }
            }
            else -> {
                // Teaching view: one item per teaching section, then the examples, then the button
                // that starts practice.
                val section = SectionCardItem(lesson.teach)
                items(lesson.teach.size) { section.invoke(this, it) }
                item(content = examplesHeaderItem)
                nativeLessonCardItems(lesson.examples)
                item { Button(onClick = { practicing = true }, colors = ButtonDefaults.buttonColors(containerColor = LearnPurple), content = startPracticeButtonContent) }
            }
        }
        // The bottom spacer is added after every branch.
        item(content = lessonSpacerItem)
    }
}
