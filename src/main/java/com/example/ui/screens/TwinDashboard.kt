/*
 * Shows the AI Twin analysis. On entry and on each refresh, it first uploads the exam archive
 * through SyncExamArchiveAction, then fetches TwinAnalysisData from CentralApiClient and lists it
 * in a LazyColumn of cards. All state is local to the composable: the last analysis, a syncing
 * flag, an error message and a round counter, and incrementing the counter restarts the loading
 * effect. Skill keys are turned into IeltsSkill titles: skillName falls back to the raw key, while
 * the per-skill rows drop unknown keys. The diagnosis, issues, missions and forecast sections
 * always render, using fixed placeholder items when a list is empty.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.SyncExamArchiveAction
import com.example.data.model.IeltsSkill
import com.example.data.remote.CentralApiClient
import com.example.data.remote.TwinAnalysisData
import com.example.ui.theme.accentRed
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.IeltsSkillsViewModel
import kotlin.math.roundToInt

/**
 * Unknown keys are shown as they arrive rather than hidden; a key matching no IeltsSkill name
 * prints itself.
 */
private fun skillName(key: String) = IeltsSkill.entries.firstOrNull { it.name == key }?.titleEn ?: key

@Composable
private fun TwinCard(title: String, detail: String) = SurfaceRow { NameLine(title, detail, Modifier.weight(1f)) }

/**
 * The native Twin: syncs the exam history and shows the server's analysis of it — estimated and
 * target band, strength and priority weakness, each skill, repeated issues, missions and the path
 * to the target band.
 */
@Composable
fun TwinScreen(viewModel: IeltsSkillsViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // One client for the life of this composition; remember keeps it across recompositions.
    val api = remember { CentralApiClient(context) }
    var analysis by remember { mutableStateOf<TwinAnalysisData?>(null) }
    var syncing by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Incremented only by the refresh button. Each new value cancels any load still running and
    // starts the effect again.
    var round by remember { mutableIntStateOf(0) }
    LaunchedEffect(round) {
        // Set again on every round, so the refresh button disables and the syncing card shows
        // until both steps end.
        syncing = true
        // The analysis is still loaded when the upload fails, on what the server already has.
        runCatching { SyncExamArchiveAction(viewModel)() }
        // On failure the previous analysis stays on screen with the message above it; a success
        // replaces the analysis and clears the error.
        runCatching { api.twinAnalysis() }
            .onSuccess { analysis = it; error = null }
            .onFailure { error = it.message ?: "تحلیل Twin دریافت نشد." }
        syncing = false
    }
    // Stats whose key matches no IeltsSkill are dropped here, unlike in skillName. Accuracy is
    // rounded to a whole percent: 72.5 becomes 73, 72.4 becomes 72, and null stays null.
    val rows = analysis?.stats.orEmpty().mapNotNull { (key, stat) ->
        IeltsSkill.entries.firstOrNull { it.name == key }?.let { TwinSkillRow(it, stat.attemptCount, stat.accuracy?.roundToInt(), stat.averageBand) }
    }

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = backArrowIcon)
                Text("AI Twin من", Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Black)
                // Disabled while a round is running, so taps cannot stack restarts.
                IconButton(onClick = { round++ }, enabled = !syncing, content = refreshIcon)
            }
        }
        item(content = spacer12)
        if (syncing) item(content = syncingCard)
        error?.let { item { Text(it, color = accentRed, fontSize = 11.sp) } }
        // Everything after this line needs an analysis. Until the first success, only the header,
        // the syncing card and any error are listed.
        val data = analysis ?: return@LazyColumn
        item {
            Column(Modifier.fillMaxWidth().background(softPurple.copy(alpha = 0.18f), RoundedCornerShape(18.dp)).padding(14.dp)) {
                Text("Band تخمینی ${data.estimatedBand ?: "—"} · هدف ${data.targetBand}", color = textPrimary, fontWeight = FontWeight.Black)
                Text("${data.scoredAttemptCount} آزمون نمره‌دار · اطمینان ${data.confidence}%", color = textPrimary, fontSize = 11.sp)
                if (data.summaryFa.isNotBlank()) Text(data.summaryFa, color = textPrimary, fontSize = 11.sp)
            }
        }
        item(content = diagnosisSectionTitle)
        data.strength?.let { item { TwinCard("نقطه قوت: ${skillName(it.skill)}", it.reasonFa) } }
        data.priorityWeakness?.let { item { TwinCard("اولویت تمرین: ${skillName(it.skill)}", it.reasonFa) } }
        // Per-skill rows follow the order of the stats map, after unknown skills are removed.
        items(rows) { row ->
            TwinCard(
                "${row.skill.titleEn} · ${row.attempts} آزمون",
                "دقت ${row.accuracy?.let { "$it%" } ?: "—"} · میانگین Band ${row.averageBand ?: "—"}"
            )
        }
        item(content = repeatedIssuesSectionTitle)
        if (data.patterns.isEmpty()) item(content = noPersonalDataCard)
        items(data.patterns) { TwinCard("${skillName(it.skill)} · ${it.issueFa}", it.evidenceFa) }
        item(content = bandMenuSectionTitle)
        if (data.missions.isEmpty()) item(content = personalMissionText)
        items(data.missions) { TwinCard("${it.titleFa} · ${it.minutes} دقیقه", it.reasonFa) }
        item(content = bandTargetSectionTitle)
        if (data.forecast.isEmpty()) item { EmptyCard("با اولین آزمون نمره‌دار، مسیر تا Band هدف اینجا ساخته می‌شود.") }
        items(data.forecast) {
            TwinCard(
                "روزی ${it.minutes} دقیقه → Band ${it.predictedBand ?: "—"}",
                listOfNotNull(it.daysToTarget?.let { days -> "$days روز تا هدف" }, it.probability?.let { p -> "احتمال $p%" }, it.caveatFa).joinToString(" · ")
            )
        }
        item(content = spacer24)
    }
}
