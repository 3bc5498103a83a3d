/*
 * Builds a four-tab study screen in right-to-left layout, with Today, Review, Boxes and Library
 * sections, over card data and callbacks owned by the caller. The caller keeps the card lists, the
 * shown-answer flag and the ratings, while this screen keeps only the current tab and an optional
 * single-box lesson. Starting a box lesson from the Today or Boxes content fills a set of card
 * ids, and rating through the Today section removes each rated card from that set until none are
 * left. Switching to Today, Review or Library clears the lesson first, and the Library shows the
 * selected category's cards sorted alphabetically.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Collocation
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navyDarkBg
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun UnifiedStudyScreen(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    collocations: List<Collocation>,
    todayNewCards: List<Collocation>,
    dueCards: List<Collocation>,
    sessionIndex: Int,
    showAnswer: Boolean,
    onToggleAnswer: () -> Unit,
    onRateCard: (Collocation, String) -> Unit,
    boxCounts: Map<Int, Int>,
    selectedStudyDay: Int,
    unlockedStudyDay: Int,
    completedStudyDays: Set<Int>,
    onStudyDaySelected: (Int) -> Unit,
    onResetProgress: () -> Unit,
    onHelpClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The tab is remembered without a key, so it stays put when the category changes, while the
    // four lesson values below are keyed on the category and reset to empty when another category
    // is picked.
    var section by remember { mutableStateOf(StudySection.Today) }
    var selectedBox by remember(selectedCategory) { mutableStateOf<Int?>(null) }
    var selectedIds by remember(selectedCategory) { mutableStateOf<Set<Int>>(emptySet()) }
    var doneCount by remember(selectedCategory) { mutableStateOf(0) }
    var reviewIndex by remember(selectedCategory) { mutableStateOf(0) }

    // Keeps the order of collocations, not of the id set; as rated ids leave selectedIds this list
    // shrinks, and it becomes empty once every card in the box has been rated.
    val selectedCards = remember(collocations, selectedIds) {
        collocations.filter { it.id in selectedIds }
    }

    // Starts a lesson restricted to the cards of one box in the selected category.
    val selectBox: (Int) -> Unit = { boxIndex ->
        val ids = collocations
            .asSequence()
            .filter { it.category == selectedCategory && it.boxIndex == boxIndex }
            .map { it.id }
            .toSet()
        if (ids.isNotEmpty()) {
            // The answer flag belongs to the caller and can only be flipped, so it is flipped back
            // only if it is showing, letting the first card of the new lesson open with its answer
            // hidden.
            if (showAnswer) onToggleAnswer()
            selectedBox = boxIndex
            selectedIds = ids
            // doneCount holds the lesson's total and reviewIndex its progress: for a box of 5
            // cards, total starts at 5, and after two ratings reviewIndex is 2 while selectedIds
            // holds 3 ids.
            doneCount = ids.size
            reviewIndex = 0
            section = StudySection.Today
        }
    }

    // Undoes everything selectBox set except the tab, hiding the answer the same way, so Today
    // falls back to the caller's day lists.
    val clearSelection: () -> Unit = {
        if (showAnswer) onToggleAnswer()
        selectedBox = null
        selectedIds = emptySet()
        doneCount = 0
        reviewIndex = 0
    }

    // The caller is told about every rating first; local bookkeeping happens only during a box
    // lesson and only for a card still in the set, so rating the same card twice advances
    // reviewIndex once.
    val rateCard: (Collocation, String) -> Unit = { card, rating ->
        onRateCard(card, rating)
        if (selectedBox != null && card.id in selectedIds) {
            selectedIds = selectedIds - card.id
            reviewIndex += 1
        }
    }

    // Every child is laid out right to left, so the first tab button sits at the right edge and
    // the category chips start from the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(navyDarkBg)
        ) {
            // Clipping before the background rounds the tab bar's fill, and the inner 5dp padding
            // leaves a margin around the highlighted button; each button takes an equal quarter of
            // the width through weight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .clip(RoundedCornerShape(19.dp))
                    .background(navySurface)
                    .padding(5.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                StudySectionButton(
                    title = "امروز",
                    selected = section == StudySection.Today,
                    modifier = Modifier.weight(1f)
                ) {
                    clearSelection()
                    section = StudySection.Today
                }
                StudySectionButton(
                    title = "مرور",
                    selected = section == StudySection.Review,
                    modifier = Modifier.weight(1f)
                ) {
                    clearSelection()
                    section = StudySection.Review
                }
                // Unlike the other tabs this one keeps a running box lesson, so it can be browsed
                // without losing progress; the lesson is cleared only when another tab is tapped.
                StudySectionButton(
                    title = "جعبه‌ها",
                    selected = section == StudySection.Boxes,
                    modifier = Modifier.weight(1f)
                ) {
                    section = StudySection.Boxes
                }
                StudySectionButton(
                    title = "کتابخانه",
                    selected = section == StudySection.Library,
                    modifier = Modifier.weight(1f)
                ) {
                    clearSelection()
                    section = StudySection.Library
                }
            }

            // Takes all height left under the tab bar, so the section below scrolls inside it
            // instead of pushing the bar off screen.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                when (section) {
                    StudySection.Today -> {
                        // With no box lesson this shows the day's new and due cards; during one it
                        // shows no new cards and only the unrated cards of that box, rating
                        // through rateCard so progress is counted.
                        StudyScreen(
                            categories = categories,
                            selectedCategory = selectedCategory,
                            onCategorySelected = onCategorySelected,
                            newCards = if (selectedBox == null) todayNewCards else emptyList(),
                            reviewCards = if (selectedBox == null) dueCards else selectedCards,
                            sessionIndex = sessionIndex,
                            showAnswer = showAnswer,
                            onToggleAnswer = onToggleAnswer,
                            onRateCard = rateCard,
                            boxCounts = boxCounts,
                            activeBox = selectedBox,
                            activeBoxTotal = doneCount,
                            activeBoxDone = reviewIndex,
                            onStartLesson = selectBox,
                            onClearLesson = clearSelection,
                            selectedStudyDay = selectedStudyDay,
                            unlockedStudyDay = unlockedStudyDay,
                            completedStudyDays = completedStudyDays,
                            onStudyDaySelected = onStudyDaySelected,
                            onResetProgress = onResetProgress,
                            onHelpClick = onHelpClick
                        )
                    }

                    // Review always shows only due cards with no box progress and passes
                    // onRateCard directly, so ratings here never touch the local lesson state.
                    StudySection.Review -> {
                        StudyScreen(
                            categories = categories,
                            selectedCategory = selectedCategory,
                            onCategorySelected = onCategorySelected,
                            newCards = emptyList(),
                            reviewCards = dueCards,
                            sessionIndex = sessionIndex,
                            showAnswer = showAnswer,
                            onToggleAnswer = onToggleAnswer,
                            onRateCard = onRateCard,
                            boxCounts = boxCounts,
                            activeBox = null,
                            activeBoxTotal = 0,
                            activeBoxDone = 0,
                            onStartLesson = selectBox,
                            onClearLesson = clearSelection,
                            selectedStudyDay = selectedStudyDay,
                            unlockedStudyDay = unlockedStudyDay,
                            completedStudyDays = completedStudyDays,
                            onStudyDaySelected = onStudyDaySelected,
                            onResetProgress = onResetProgress,
                            onHelpClick = onHelpClick
                        )
                    }

                    StudySection.Boxes -> {
                        // Starting a lesson here runs selectBox, which also switches the tab to
                        // Today, but only when the chosen box has cards in the selected category.
                        BoxesScreen(
                            categories = categories,
                            selectedCategory = selectedCategory,
                            onCategorySelected = onCategorySelected,
                            collocations = collocations,
                            onStartLesson = selectBox,
                            onHelpClick = onHelpClick
                        )
                    }

                    StudySection.Library -> {
                        CollocationLibrary(
                            categories = categories,
                            selectedCategory = selectedCategory,
                            onCategorySelected = onCategorySelected,
                            collocations = collocations
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one tab as text on a pill that is purple only while selected.
 */
@Composable
private fun StudySectionButton(
    title: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Order matters: clip then background keeps the fill inside the rounded corners, and clickable
    // comes before padding so the whole padded area responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) softPurple else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = title,
            color = if (selected) primaryBlue else textSecondary,
            fontSize = 9.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

@Composable
private fun CollocationLibrary(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    collocations: List<Collocation>
) {
    // Recomputed only when the list or category changes; lowercasing makes the sort ignore case,
    // and sortedBy is stable, so entries with equal lowercase text keep their input order.
    val filtered = remember(collocations, selectedCategory) {
        collocations
            .filter { it.category == selectedCategory }
            .sortedBy { it.english.lowercase() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 18.dp)
    ) {
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            "کتابخانه کالوکیشن‌ها",
            color = textPrimary,
            fontSize = 21.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            "عبارت‌های طبیعی، رایج و نمره‌آور را یکجا مرور کن.",
            color = textSecondary,
            fontSize = 11.sp
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.Top
        ) {
            // One chip per category, highlighted when its text equals selectedCategory; if
            // selectedCategory matches none, no chip is highlighted and the list below is empty.
            categories.forEach { category ->
                val selected = category == selectedCategory
                // A 99dp corner radius makes each chip a full pill at any normal chip height.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(if (selected) accentTeal else navySurface)
                        .clickable { onCategorySelected(category) }
                        .padding(horizontal = 15.dp, vertical = 9.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = category,
                        color = if (selected) Color.White else textSecondary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .testTag("collocation_library"),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            // Keys tie each row to its card id, so ids must be unique within the filtered list,
            // since Compose's lazy lists reject duplicate keys at runtime.
            items(filtered, key = { it.id }) { collocation ->
                CollocationItem(collocation)
            }
            // One more item always follows the last card, so the list has this entry even when the
            // category has no cards.
            item(content = ComposableSingletonsUnifiedStudyScreenKt.bottomSpacerItem)
        }
    }
}
