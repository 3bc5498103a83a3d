/*
 * Builds a fixed collocation deck from CollocationBank and keeps each card's Leitner progress in
 * private SharedPreferences, keyed by card id. Every action first writes to prefs or to the two
 * in-memory fields and then calls publish, which rereads prefs and rebuilds the whole
 * LeitnerUiState. The StateFlow is therefore always derived from stored data and is never edited
 * in place. Card ids come from list position, so reordering the bank changes which saved progress
 * each card picks up.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.example.data.model.Collocation
import com.example.data.model.CollocationBank
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** What the study screens show for the selected category. */
data class LeitnerUiState(
    val categories: List<String> = emptyList(),
    val selectedCategory: String = "",
    val cards: List<Collocation> = emptyList(),
    val todayNewCards: List<Collocation> = emptyList(),
    val dueCards: List<Collocation> = emptyList(),
    val sessionIndex: Int = 0,
    val showAnswer: Boolean = false,
    val boxCounts: Map<Int, Int> = emptyMap(),
    val selectedStudyDay: Int = 1,
    val unlockedStudyDay: Int = 1,
    val completedStudyDays: Set<Int> = emptySet()
)

/**
 * Leitner state of the collocation deck, kept on the device. A card's box and due day change with
 * each rating: "learned" moves it up a box, "hard" keeps it, "forgot" sends it back to box 1; it
 * is due again after its box's interval. Each study day brings [NEW_PER_DAY] new cards of a
 * category; the next day unlocks when all of them have been rated.
 */
class LeitnerViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("leitner_v1", Application.MODE_PRIVATE)
    /**
     * size+1 is read before each add, so ids run 1, 2, 3… across all categories in insertion
     * order; if Task 1 has 10 items, Task 2's first card gets id 11.
     */
    private val deck: List<Collocation> = buildList {
        CollocationBank.writingTask1().forEach { add(Collocation(size + 1, "Writing Task 1", it.phrase, it.meaningFa, it.example)) }
        CollocationBank.writingTask2().forEach { add(Collocation(size + 1, "Writing Task 2", it.phrase, it.meaningFa, it.example)) }
        // Each Speaking entry splits into a question and its phrases; every phrase becomes a card
        // with an empty meaning and the question in the example slot.
        CollocationBank.speaking().forEach { (question, phrases) ->
            phrases.forEach { add(Collocation(size + 1, "Speaking", it, "", question)) }
        }
    }
    /**
     * These two live only in memory, unlike the prefs, so a new ViewModel starts them from zero
     * and false again.
     */
    private var sessionIndex = 0
    private var showAnswer = false
    private val _state = MutableStateFlow(LeitnerUiState())
    val state: StateFlow<LeitnerUiState> = _state.asStateFlow()

    init {
        publish()
    }

    /**
     * Whole days since the epoch in UTC, so due dates roll over at UTC midnight rather than local
     * midnight.
     */
    private fun today(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())

    private fun publish() {
        val categories = deck.map { it.category }.distinct()
        // A saved category that no longer exists in the deck falls back to the first category.
        val category = prefs.getString("category", null)?.takeIf { it in categories } ?: categories.first()
        // Box 0 means the card has never been rated.
        val cards = deck.map { it.copy(boxIndex = prefs.getInt("box_${it.id}", 0)) }
        val inCategory = cards.filter { it.category == category }
        // Study day N is the Nth run of NEW_PER_DAY cards in deck order; 12 cards give days of 5,
        // 5 and 2.
        val days = inCategory.chunked(NEW_PER_DAY)
        // A day counts as complete once every card in it has a box above 0, and any rating does
        // that, even "forgot". Indices become 1-based day numbers.
        val completed = days.indices.filter { day -> days[day].all { it.boxIndex > 0 } }.map { it + 1 }.toSet()
        // The unlocked day is the first incomplete one; with three days and days 1 and 2 complete
        // it is 3, and once all are complete it stays at the last day.
        val unlocked = (1..days.size).firstOrNull { it !in completed } ?: days.size
        // The saved day defaults to the unlocked one and is clamped to 1..unlocked, so a day
        // beyond current progress is never shown.
        val selectedDay = prefs.getInt("day_$category", unlocked).coerceIn(1, unlocked)
        val today = today()
        // New cards are only the unrated ones of the selected day, while due cards span the whole
        // category; a card with no saved due day reads 0 and counts as due.
        _state.value = LeitnerUiState(
            categories = categories,
            selectedCategory = category,
            cards = cards,
            todayNewCards = days.getOrNull(selectedDay - 1).orEmpty().filter { it.boxIndex == 0 },
            dueCards = inCategory.filter { it.boxIndex > 0 && prefs.getLong("due_${it.id}", 0L) <= today },
            sessionIndex = sessionIndex,
            showAnswer = showAnswer,
            boxCounts = (1..BOXES).associateWith { box -> inCategory.count { it.boxIndex == box } },
            selectedStudyDay = selectedDay,
            unlockedStudyDay = unlocked,
            completedStudyDays = completed
        )
    }

    /**
     * The study day is saved per category, so switching back restores the day chosen there.
     */
    fun selectCategory(category: String) {
        prefs.edit().putString("category", category).apply()
        showAnswer = false
        publish()
    }

    fun selectStudyDay(day: Int) {
        // Days past the unlocked one are ignored here; a value below 1 is left to publish's clamp.
        if (day > _state.value.unlockedStudyDay) return
        prefs.edit().putInt("day_${_state.value.selectedCategory}", day).apply()
        publish()
    }

    fun toggleAnswer() {
        showAnswer = !showAnswer
        publish()
    }

    /**
     * The box is read from prefs rather than from the card, so a card object from an older state
     * still rates from its saved box.
     */
    fun rate(card: Collocation, rating: String) {
        val box = prefs.getInt("box_${card.id}", 0)
        // learned: box 0 goes to 1 and box 5 stays at 5. hard: box 0 becomes 1 so the card counts
        // as rated. Any other string, including RATING_FORGOT, goes to box 1.
        val next = when (rating) {
            RATING_LEARNED -> (box + 1).coerceAtMost(BOXES)
            RATING_HARD -> box.coerceAtLeast(1)
            else -> 1
        }
        // The due day is today plus the new box's interval; learned from box 2 lands in box 3, due
        // in 4 days.
        prefs.edit()
            .putInt("box_${card.id}", next)
            .putLong("due_${card.id}", today() + INTERVAL_DAYS.getValue(next))
            .apply()
        // sessionIndex counts ratings made since it was last set to 0 and is only reset by
        // resetProgress.
        sessionIndex += 1
        showAnswer = false
        publish()
    }

    fun resetProgress() {
        // clear also wipes the saved category and day choices, so publish falls back to the first
        // category and its first unlocked day.
        prefs.edit().clear().apply()
        sessionIndex = 0
        showAnswer = false
        publish()
    }

    /**
     * INTERVAL_DAYS needs a key for every box from 1 to BOXES, because rate looks it up with
     * getValue, which throws on a missing key.
     */
    companion object {
        const val RATING_FORGOT = "forgot"
        const val RATING_HARD = "hard"
        const val RATING_LEARNED = "learned"
        const val NEW_PER_DAY = 5
        const val BOXES = 5
        /** Days until a card in each box is due again. */
        val INTERVAL_DAYS = mapOf(1 to 1L, 2 to 2L, 3 to 4L, 4 to 7L, 5 to 14L)
    }
}
