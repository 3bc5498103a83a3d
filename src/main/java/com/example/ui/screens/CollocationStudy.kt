/*
 * Renders the collocation flashcard screen and the Leitner boxes screen from state passed in by
 * the caller, and sends every change back out through callbacks. The only state kept here is the
 * text-to-speech engine, the typed spelling with its result, and which box entry is expanded.
 * StudyScreen joins new and review cards into one queue and always shows its head, so the view
 * moves to the next card only after the caller supplies new lists. Both list screens start with
 * studyHeader for the title, help button and category chips. The spelling check compares both
 * sides through normalizedPhrase.
 */
package com.example.ui.screens

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Collocation
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentOrange
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.LeitnerViewModel
import java.util.Locale

/**
 * Short alias for the prebuilt slot lambdas that StudyScreen passes by reference: placeholder,
 * button contents, spacers and speak icon.
 */
private val studyUi = ComposableSingletonsStudyScreenKt

/**
 * Adds the header as one lazy item: the title with a help button, then a chip row. A tap only
 * reports the chip's text, so the highlight moves only when the caller passes the new
 * selectedCategory back in.
 */
private fun LazyListScope.studyHeader(title: String, categories: List<String>, selectedCategory: String, onCategorySelected: (String) -> Unit, onHelpClick: () -> Unit) {
    item {
        Row {
            Text(title, Modifier.weight(1f).padding(top = 10.dp), color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Black)
            TextButton(onClick = onHelpClick) { Text("؟", color = accentTeal, fontWeight = FontWeight.Black) }
        }
        // horizontalScroll keeps all chips on one line however many categories there are, and
        // rememberScrollState keeps the scroll offset while this item stays composed.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            categories.forEach { category ->
                val selected = category == selectedCategory
                Text(
                    category,
                    Modifier.background(if (selected) accentTeal else navySurface, RoundedCornerShape(99.dp))
                        .clickable { onCategorySelected(category) }
                        .padding(horizontal = 15.dp, vertical = 9.dp),
                    color = if (selected) Color.White else textSecondary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Trims, lowercases with the ROOT locale and collapses every whitespace run to one space, so "
 * Make   A Decision " becomes "make a decision". Punctuation and spelling must still match
 * exactly.
 */
private fun normalizedPhrase(text: String) = text.trim().lowercase(Locale.ROOT).replace(Regex("\\s+"), " ")

/** The flashcard queue: new cards of the study day, then due cards or a running box lesson. */
@Composable
fun StudyScreen(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    newCards: List<Collocation>,
    reviewCards: List<Collocation>,
    sessionIndex: Int,
    showAnswer: Boolean,
    onToggleAnswer: () -> Unit,
    onRateCard: (Collocation, String) -> Unit,
    boxCounts: Map<Int, Int>,
    activeBox: Int?,
    activeBoxTotal: Int,
    activeBoxDone: Int,
    onStartLesson: (Int) -> Unit,
    onClearLesson: () -> Unit,
    selectedStudyDay: Int,
    unlockedStudyDay: Int,
    completedStudyDays: Set<Int>,
    onStudyDaySelected: (Int) -> Unit,
    onResetProgress: () -> Unit,
    onHelpClick: () -> Unit
) {
    // TextToSpeech needs a Context, taken from the composition here.
    val context = LocalContext.current
    // Kept in state so the speak button reads the engine that the effect creates. It stays null
    // until the effect runs, and the safe call at speak time then does nothing.
    val tts = remember { mutableStateOf<TextToSpeech?>(null) }
    // The Unit key means one engine is made each time the screen enters composition. The
    // StudyTtsDisposable result is what runs when the screen leaves composition.
    DisposableEffect(Unit) {
        // The language is set only when initialisation reports SUCCESS. The callback reads
        // tts.value, which is assigned on the next line.
        val engine = TextToSpeech(context) { status -> if (status == TextToSpeech.SUCCESS) tts.value?.language = Locale.US }
        tts.value = engine
        StudyTtsDisposable(engine, tts)
    }
    // New cards come first. With 2 new and 3 review cards the queue has 5 entries and its head is
    // the first new card.
    val queue = newCards + reviewCards
    val card = queue.firstOrNull()
    // Keyed on the head card's id, so the typed text and the result reset whenever a different
    // card comes to the front. If the same id stays at the head, the old input remains.
    var typed by remember(card?.id) { mutableStateOf("") }
    var spellingResult by remember(card?.id) { mutableStateOf<Boolean?>(null) }

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        studyHeader("فلش‌کارت کالوکیشن", categories, selectedCategory, onCategorySelected, onHelpClick)
        item {
            // Day buttons run from 1 to the largest of the unlocked day, the highest completed day
            // and 1. With unlocked 3 and completed {1, 2, 5} this gives days 1 to 5; with nothing
            // completed and unlocked 0 it still shows day 1.
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                (1..maxOf(unlockedStudyDay, completedStudyDays.maxOrNull() ?: 0, 1)).forEach { day ->
                    val label = "روز $day" + if (day in completedStudyDays) " ✓" else ""
                    TextButton(onClick = { onStudyDaySelected(day) }) {
                        Text(label, color = if (day == selectedStudyDay) accentTeal else textSecondary, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // toSortedMap orders the boxes by number whatever order the map has. Tapping a
                // count starts that box's lesson through the caller.
                boxCounts.toSortedMap().forEach { (box, count) ->
                    Text(
                        "جعبه $box: $count",
                        Modifier.background(navySurface, RoundedCornerShape(10.dp)).clickable { onStartLesson(box) }.padding(8.dp),
                        color = textSecondary,
                        fontSize = 10.sp
                    )
                }
            }
        }
        // The lesson banner shows only while a box lesson runs. The done and total figures are
        // shown exactly as passed in.
        if (activeBox != null) {
            item {
                Card(colors = CardDefaults.cardColors(containerColor = navySurface)) {
                    Row(Modifier.padding(12.dp)) {
                        Text("درس جعبه $activeBox: $activeBoxDone از $activeBoxTotal", Modifier.weight(1f), color = accentTeal, fontWeight = FontWeight.Bold)
                        TextButton(onClick = onClearLesson) { Text("پایان درس جعبه", color = accentRed) }
                    }
                }
            }
        }
        item(content = studyUi.topSpacerItem)
        // An empty queue shows one of two messages, depending on whether a box lesson is running
        // or the study day is finished.
        if (card == null) {
            item {
                Text(
                    if (activeBox != null) "همه کارت‌های این جعبه مرور شد." else "برای امروز کارتی باقی نمانده است.",
                    color = accentGreen,
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            item {
                Card(colors = CardDefaults.cardColors(containerColor = navySurface), shape = RoundedCornerShape(22.dp)) {
                    Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The label says new card when the head equals an element of newCards,
                        // otherwise it shows the card's box. The position is sessionIndex + 1, so
                        // index 0 reads as card 1. The remaining count is the full queue size,
                        // including the card on screen.
                        Text(
                            (if (card in newCards) "کارت جدید" else "جعبه ${card.boxIndex}") + " · کارت ${sessionIndex + 1} · ${queue.size} باقی‌مانده",
                            color = textSecondary,
                            fontSize = 10.sp
                        )
                        // When meaningFa is blank, the example sentence is used as the prompt
                        // instead.
                        Text(card.meaningFa.ifBlank { card.example }, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        OutlinedTextField(typed, { typed = it }, Modifier.fillMaxWidth(), placeholder = studyUi.spellingPlaceholder)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Both sides go through normalizedPhrase, so typing "make  a decision"
                            // for "Make a decision" gives true.
                            Button(
                                onClick = { spellingResult = normalizedPhrase(typed) == normalizedPhrase(card.english) },
                                colors = ButtonDefaults.buttonColors(containerColor = primaryBlue),
                                content = studyUi.checkSpellingButtonContent
                            )
                            // The retry button appears only after a check, and it clears both the
                            // typed text and the result.
                            if (spellingResult != null) {
                                OutlinedButton(onClick = {
                                    typed = ""
                                    spellingResult = null
                                }, content = studyUi.retryButtonContent)
                            }
                        }
                        // A null result means no check has run yet, so nothing is drawn.
                        when (spellingResult) {
                            true -> Text("املا درست است ✓", color = accentGreen, fontWeight = FontWeight.Bold)
                            false -> Text("املا درست نیست؛ دوباره امتحان کن.", color = accentRed, fontWeight = FontWeight.Bold)
                            null -> Unit
                        }
                        // Only the caller flips showAnswer; this button just reports the tap.
                        TextButton(onClick = onToggleAnswer) { Text(if (showAnswer) "پنهان کردن پاسخ" else "نمایش پاسخ", color = accentTeal) }
                        if (showAnswer) {
                            Row {
                                Text(card.english, Modifier.weight(1f).padding(top = 12.dp), color = accentTeal, fontSize = 20.sp, fontWeight = FontWeight.Black)
                                // QUEUE_FLUSH cuts off any phrase still being spoken. The
                                // utterance id is built from the card id, for example "card-42".
                                IconButton(onClick = { tts.value?.speak(card.english, TextToSpeech.QUEUE_FLUSH, null, "card-${card.id}") }, content = studyUi.speakIcon)
                            }
                            Text(card.example, color = textSecondary, fontSize = 12.sp)
                        }
                    }
                }
            }
            // Rating buttons appear only once the answer is shown. Each passes the card and one
            // LeitnerViewModel rating constant, and the caller decides what the rating does.
            if (showAnswer) {
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Button(onClick = { onRateCard(card, LeitnerViewModel.RATING_FORGOT) }, Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = accentRed), content = studyUi.didNotKnowButtonContent)
                        Button(onClick = { onRateCard(card, LeitnerViewModel.RATING_HARD) }, Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = accentOrange), content = studyUi.wasHardButtonContent)
                        Button(onClick = { onRateCard(card, LeitnerViewModel.RATING_LEARNED) }, Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = accentGreen), content = studyUi.learnedButtonContent)
                    }
                }
            }
        }
        // The reset button is drawn in every state, including when the queue is empty.
        item { TextButton(onClick = onResetProgress) { Text("بازنشانی جعبه‌ها", color = accentRed, fontSize = 11.sp) } }
        item(content = studyUi.bottomSpacerItem)
    }
}

/** One card in the boxes list; a tap shows its meaning and example. */
@Composable
fun BoxCollocationItem(collocation: Collocation, expanded: Boolean, onClick: () -> Unit) {
    // The whole card is the click target, and the caller owns the expanded flag. Unlike
    // CollocationItem, meaningFa is shown even when it is blank.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), colors = CardDefaults.cardColors(containerColor = navySurface)) {
        Column(Modifier.padding(12.dp)) {
            Text("جعبه ${collocation.boxIndex}", color = accentTeal, fontSize = 10.sp)
            Text(collocation.english, color = textPrimary, fontWeight = FontWeight.Bold)
            if (expanded) {
                Text(collocation.meaningFa, color = textSecondary, fontSize = 12.sp)
                Text(collocation.example, color = textSecondary, fontSize = 11.sp)
            }
        }
    }
}

/** The Leitner boxes of a category: counts, a lesson per box, and the cards already in boxes. */
@Composable
fun BoxesScreen(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    collocations: List<Collocation>,
    onStartLesson: (Int) -> Unit,
    onHelpClick: () -> Unit
) {
    // boxIndex 0 is left out, so only cards already placed in a box are listed. sortedBy is
    // stable, so cards in the same box keep their input order.
    val inBoxes = collocations.filter { it.category == selectedCategory && it.boxIndex > 0 }.sortedBy { it.boxIndex }
    // Holds at most one Int, with null meaning none. It is handed to BoxesScreenItemContent, which
    // draws each entry.
    val expanded = remember { mutableStateOf<Int?>(null) }
    val itemContent = BoxesScreenItemContent(inBoxes, expanded)
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        studyHeader("جعبه‌های لایتنر", categories, selectedCategory, onCategorySelected, onHelpClick)
        // One item holds a row for every box from 1 to BOXES. Each count scans inBoxes again, and
        // cards with a boxIndex above BOXES are counted in no row but are still listed below.
        item {
            (1..LeitnerViewModel.BOXES).forEach { box ->
                val count = inBoxes.count { it.boxIndex == box }
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    // The interval is looked up in INTERVAL_DAYS by box number, so that table must
                    // have an entry for every box from 1 to BOXES.
                    Text("جعبه $box · $count کارت · هر ${LeitnerViewModel.INTERVAL_DAYS[box]} روز", Modifier.weight(1f).padding(top = 12.dp), color = textPrimary)
                    // The lesson button is disabled for an empty box.
                    Button(onClick = { onStartLesson(box) }, enabled = count > 0, colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)) {
                        Text("درس جعبه $box", color = Color.White, fontSize = 11.sp)
                    }
                }
            }
        }
        // One item per card in inBoxes. The key lambda maps each Collocation to its id, so list
        // state follows a card when its position changes.
        items(
            inBoxes.size,
            BoxesScreenItemKey({ (it as Collocation).id }, inBoxes),
            BoxesScreenItemContentType(BoxesScreenNullContentType, inBoxes)
        ) { itemContent.invoke(this, it) }
        // Fixed trailing item from boxesListSpacer.
        item(content = boxesListSpacer)
    }
}

/** A row of the collocation library. */
@Composable
fun CollocationItem(collocation: Collocation) {
    // The meaning line is skipped when meaningFa is blank; the example is always drawn.
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = navySurface)) {
        Column(Modifier.padding(12.dp)) {
            Text(collocation.english, color = textPrimary, fontWeight = FontWeight.Bold)
            if (collocation.meaningFa.isNotBlank()) Text(collocation.meaningFa, color = accentTeal, fontSize = 12.sp)
            Text(collocation.example, color = textSecondary, fontSize = 11.sp)
        }
    }
}
