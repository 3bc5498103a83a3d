/*
 * Shows the Progress tab: one summary card per skill, a league banner, attempts grouped by topic
 * for a chosen period, and a button to reset progress. Skill results and the exam archive come
 * from the view model's state flows, so new data redraws the list on its own. The period chip sets
 * a cut-off time, and only the topic section is filtered by it. Resetting needs confirmation in a
 * dialog, which clears the view model's progress and then the caller's study cards.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.IeltsSkill
import com.example.ui.theme.accentRed
import com.example.ui.theme.navySurface
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.IeltsSkillsViewModel

/**
 * Holders of the prebuilt composable items and content lambdas used below.
 */
private val softProgress = ComposableSingletonsSoftProgressScreen
private val progressUi = ComposableSingletonsProgressScreen

/**
 * Bold title over a small secondary subtitle, with top padding only.
 */
@Composable
internal fun ProgressHeader(title: String, subtitle: String) {
    Column(Modifier.padding(top = 8.dp)) {
        Text(title, color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Black)
        Text(subtitle, color = textSecondary, fontSize = 11.sp)
    }
}

/**
 * The Progress tab: each skill's practice results and exam attempts, the league banner, the
 * attempts per topic in a period, and the reset of this device's progress.
 */
@Composable
fun SkillProgressScreen(viewModel: IeltsSkillsViewModel, onOpenCompetition: () -> Unit, onResetStudyCards: () -> Unit) {
    // Both flows are collected here, so a change to either redraws the whole list.
    val progress by viewModel.skillProgress.collectAsState()
    val archive by viewModel.examArchive.collectAsState()
    var period by remember { mutableStateOf(ProgressPeriod.All) }
    var confirmReset by remember { mutableStateOf(false) }
    // Cut-off in epoch milliseconds: a week is 7 × 86,400,000 = 604,800,000 ms back; All uses 0,
    // so every attempt counts.
    val since = when (period) {
        ProgressPeriod.Week -> System.currentTimeMillis() - 7L * 86_400_000L
        // The Long literals matter: 30 × 86,400,000 = 2,592,000,000, which would overflow Int
        // (maximum 2,147,483,647).
        ProgressPeriod.Month -> System.currentTimeMillis() - 30L * 86_400_000L
        ProgressPeriod.All -> 0L
    }
    // Groups the attempts inside the period by their skill-and-title pair, each group keeping that
    // topic's attempts.
    val topics = archive.filter { it.completedAt >= since }.groupBy { it.skill to it.title }.toList()

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(content = softProgress.skillPerformanceHeaderItem)
        items(IeltsSkill.entries) { skill ->
            val result = progress[skill]
            // Per-skill cards count the whole archive and ignore the period filter.
            val attempts = archive.filter { it.skill == skill }
            Card(colors = CardDefaults.cardColors(containerColor = navySurface), shape = RoundedCornerShape(16.dp)) {
                Column(Modifier.fillMaxWidth().padding(14.dp)) {
                    Text(skill.titleEn, color = textPrimary, fontWeight = FontWeight.Bold)
                    Text(
                        "${result?.sessions ?: 0} جلسه · دقت ${result?.accuracy ?: 0}% · ${attempts.size} آزمون" +
                            (attempts.mapNotNull { it.bandScore }.maxOrNull()?.let { " · بهترین Band $it" } ?: ""),
                        color = textSecondary,
                        fontSize = 11.sp
                    )
                }
            }
        }
        item { Card(onClick = onOpenCompetition, shape = RoundedCornerShape(18.dp), content = softProgress.studyLeagueBannerContent) }
        item(content = progressUi.topicProgressTitleItem)
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                ProgressPeriod.entries.forEach { FilterChip(selected = period == it, onClick = { period = it }, label = { Text(it.title) }) }
            }
        }
        // Shown only when no attempt falls inside the period.
        if (topics.isEmpty()) item { Text("در این بازه آزمونی ثبت نشده است.", color = textSecondary, fontSize = 12.sp) }
        items(topics) { (key, attempts) ->
            val latest = attempts.maxBy { it.completedAt }
            Text(
                "${key.first.titleEn} · ${key.second}: ${attempts.size} بار" +
                    (latest.score?.let { " · آخرین نمره $it از ${latest.total}" } ?: "") +
                    (latest.bandScore?.let { " · Band $it" } ?: ""),
                color = textPrimary,
                fontSize = 12.sp
            )
        }
        item(content = softProgress.resetSpacerItem)
        item { Button(onClick = { confirmReset = true }, colors = ButtonDefaults.buttonColors(containerColor = accentRed), content = softProgress.clearProgressButtonContent) }
        item(content = softProgress.bottomSpacerItem)
    }
    // Confirming resets the view model's progress first, then the caller's study cards, then
    // closes; dismissing or cancelling closes without resetting anything.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = softProgress.clearProgressDialogTitle,
            text = softProgress.clearProgressDialogText,
            confirmButton = {
                Button(onClick = {
                    viewModel.resetProgress()
                    onResetStudyCards()
                    confirmReset = false
                }, colors = ButtonDefaults.buttonColors(containerColor = accentRed), content = progressUi.confirmResetButtonContent)
            },
            dismissButton = { TextButton(onClick = { confirmReset = false }, content = softProgress.cancelButtonContent) }
        )
    }
}
