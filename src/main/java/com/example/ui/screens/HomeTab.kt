/*
 * Builds the Home tab as a single LazyColumn whose sections appear in a fixed order. The plan
 * section has two branches: a setup card when there is no usable plan for today, and otherwise a
 * summary card, one card per task and a regenerate button. A review prompt keeps its own state in
 * SharedPreferences. That state is mirrored into Compose state, so tapping "later" or finishing a
 * submission hides the card at once and keeps it hidden after a restart. All cards share HomeCard
 * for width, shape, colour and padding.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.IeltsSkill
import com.example.data.model.SkillProgress
import com.example.data.remote.PersonalPlanState
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentRed
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.launch

/**
 * Short alias for the prebuilt lambdas that are passed below as item, button and label content.
 */
private val singletons = ComposableSingletonsHomeScreenKt

/** The Home tab: hero, account menu, the target-band path, today's plan, skill progress, review prompt. */
@Composable
fun HomeScreen(
    plan: PersonalPlanState?,
    planLoading: Boolean,
    skillProgress: Map<IeltsSkill, SkillProgress>,
    onMenuClick: () -> Unit,
    onOpenPlan: () -> Unit,
    onRegeneratePlan: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 12dp spacedBy also applies around the spacer items, so each spacer adds its own height
    // on top of the regular gaps.
    LazyColumn(modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = singletons.topSpacerItem)
        item(content = singletons.heroCardItem)
        item {
            Card(
                onClick = onMenuClick,
                modifier = Modifier.fillMaxWidth().height(58.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = primaryBlue),
                content = singletons.menuCardContent
            )
        }
        item {
            Button(
                onClick = onOpenPlan,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = softPurple),
                content = singletons.targetBandPathButtonContent
            )
        }
        item(content = singletons.whereToStartTitleItem)
        val today = plan?.today
        // Any one of three conditions shows the setup card. For example, a loaded plan whose today
        // is null still offers setup. Reading plan?.today into a local val lets the else branch
        // use plan and today as non-null through smart casts.
        if (plan == null || plan.setupRequired || today == null) {
            item {
                HomeCard {
                    Text("برنامه شخصی باندیو", color = textPrimary, fontWeight = FontWeight.Black)
                    Text("بر اساس هدف، زمان تا آزمون و عملکرد واقعی خودت", color = textSecondary, fontSize = 11.sp)
                    // The button is disabled while the plan is loading, so a second setup cannot
                    // start during a request.
                    TextButton(onClick = onOpenPlan, enabled = !planLoading) { Text("راه‌اندازی برنامه شخصی", color = primaryBlue) }
                }
            }
        } else {
            item {
                HomeCard {
                    // Summary line built from today's fields. For example, day 3 with 2 of 5 tasks
                    // done and 40 minutes reads as day 3 · 2 of 5 tasks · 40 minutes.
                    Text("روز ${today.dayNumber} · ${today.completedTasks} از ${today.totalTasks} کار · ${today.plannedMinutes} دقیقه", color = textPrimary, fontWeight = FontWeight.Bold)
                    // The focus reason appears only when plan.plan and its focusReasonFa are both
                    // non-null and the text is not blank. Otherwise no line is added.
                    plan.plan?.focusReasonFa?.takeIf { it.isNotBlank() }?.let { Text(it, color = textSecondary, fontSize = 11.sp) }
                }
            }
            // Keying by task id lets each row keep its identity when the list changes. Two tasks
            // with the same id would make LazyColumn throw because of the duplicate key.
            items(today.tasks, key = { it.id }) { task ->
                HomeCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            if (task.completed) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                            null,
                            tint = if (task.completed) accentGreen else textSecondary
                        )
                        Spacer(Modifier.width(10.dp))
                        // The weight gives the title and detail all the leftover width, which
                        // keeps the minutes label at the row's end.
                        Column(Modifier.weight(1f)) {
                            Text(task.title, color = textPrimary, fontWeight = FontWeight.Bold)
                            Text(task.detail, color = textSecondary, fontSize = 11.sp)
                        }
                        Text("${task.minutes} دقیقه", color = primaryBlue, fontSize = 11.sp)
                    }
                }
            }
            item {
                // Shown only when a plan exists, and disabled while planLoading, like the setup
                // button.
                TextButton(onClick = onRegeneratePlan, enabled = !planLoading) { Text("بازسازی برنامه", color = primaryBlue) }
            }
        }
        item {
            HomeCard {
                // Every enum entry gets a row, even if the map has no data for it. A missing entry
                // falls back to a default SkillProgress().
                IeltsSkill.entries.forEach { skill ->
                    val progress = skillProgress[skill] ?: SkillProgress()
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The fixed 72dp label width lines up the start of every progress bar
                        // across rows.
                        Text(skill.titleFa, Modifier.width(72.dp), color = textPrimary, fontSize = 12.sp)
                        // Accuracy is a percentage and is scaled to the 0..1 range the indicator
                        // takes. For example, 65 becomes 0.65.
                        LinearProgressIndicator(progress = { progress.accuracy / 100f }, modifier = Modifier.weight(1f), color = primaryBlue)
                        Text(" ${progress.accuracy}٪ · ${progress.sessions} جلسه", color = textSecondary, fontSize = 10.sp)
                    }
                }
            }
        }
        // The review prompt item. It renders nothing once a review has been sent or while it is
        // snoozed.
        item(content = singletons.reviewPromptItem)
        item(content = singletons.bottomSpacerItem)
    }
}

/**
 * Common card wrapper for the tab: full width, 20dp corners, navySurface colour, with content
 * stacked in a Column padded by 14dp.
 */
@Composable
private fun HomeCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface)
    ) { Column(Modifier.padding(14.dp)) { content() } }
}

/**
 * Name of the SharedPreferences file that holds the "submitted" and "snoozed_until" keys used
 * below.
 */
private const val REVIEW_PROMPT_PREFERENCES = "bandivo_review_prompt"
/**
 * The Long literal keeps the multiplication in Long: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms,
 * which is one week.
 */
private const val SNOOZE_MILLIS = 7L * 24 * 60 * 60 * 1000

/** Asks for a review of the app until one is sent; "later" hides it for a week. */
@Composable
fun BandivoReviewPromptV5474() {
    val context = LocalContext.current
    // This scope is cancelled when the prompt leaves composition, and a submission launched in it
    // is cancelled with it.
    val scope = rememberCoroutineScope()
    // The preferences are opened once per composition entry, and both the persisted flags are read
    // from them here.
    val prefs = remember { context.getSharedPreferences(REVIEW_PROMPT_PREFERENCES, Context.MODE_PRIVATE) }
    // These two states mirror the persisted values. Writing them causes a recomposition that
    // reaches the visibility check below.
    val alreadySubmitted = remember { mutableStateOf(prefs.getBoolean("submitted", false)) }
    val snoozedUntil = remember { mutableStateOf(prefs.getLong("snoozed_until", 0L)) }
    val showDialog = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    // Rating starts at 5, so the consent switch is visible when the dialog first opens.
    val rating = remember { mutableIntStateOf(5) }
    val reviewText = remember { mutableStateOf("") }
    val consent = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // This check runs after every remember call, so the states are always created in the same
    // order. The clock is read only when the prompt recomposes: for example, snoozing at time t
    // hides it until a composition after t + 604,800,000 ms.
    if (alreadySubmitted.value || System.currentTimeMillis() < snoozedUntil.value) return

    HomeCard {
        Text("تجربه\u200cات از Bandivo", color = textPrimary, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // This button only opens the dialog. Nothing is sent until the confirm button inside
            // the dialog is tapped.
            Button(onClick = { showDialog.value = true }, colors = ButtonDefaults.buttonColors(containerColor = primaryBlue), content = singletons.submitReviewButtonContent)
            TextButton(
                onClick = {
                    val until = System.currentTimeMillis() + SNOOZE_MILLIS
                    prefs.edit().putLong("snoozed_until", until).apply()
                    snoozedUntil.value = until
                },
                content = singletons.laterButtonContent
            )
        }
    }
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { if (!sending.value) showDialog.value = false },
            title = singletons.reviewDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // take(60) truncates typed or pasted input, so the name never holds more than
                    // 60 characters.
                    OutlinedTextField(name.value, { name.value = it.take(60) }, label = singletons.nameLabel, singleLine = true)
                    Row {
                        (1..5).forEach { star ->
                            IconButton(onClick = { rating.intValue = star }) {
                                Icon(
                                    if (star <= rating.intValue) Icons.Default.Star else Icons.Default.StarBorder,
                                    "امتیاز $star",
                                    tint = Color(0xFFFFB300)
                                )
                            }
                        }
                    }
                    // The review text is capped at 1200 characters in the same way as the name.
                    OutlinedTextField(reviewText.value, { reviewText.value = it.take(1200) }, label = singletons.reviewLabel)
                    // Only reviews rated 4 or higher can be published.
                    if (rating.intValue >= 4) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Switch(consent.value, { consent.value = it })
                            Spacer(Modifier.width(8.dp))
                            Text("نظرم در باندیو نمایش داده شود", color = textSecondary, fontSize = 11.sp)
                        }
                    }
                    // The error line takes space only when there is a message. It is cleared each
                    // time send is pressed.
                    if (error.value.isNotBlank()) Text(error.value, color = accentRed, fontSize = 11.sp)
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !sending.value,
                    onClick = {
                        sending.value = true
                        error.value = ""
                        scope.launch {
                            // The task receives the state holders themselves rather than their
                            // current values, together with the preferences.
                            ReviewSubmitTask(context, name, rating, reviewText, consent, prefs, alreadySubmitted, showDialog, error, sending).run()
                        }
                    }
                ) { Text(if (sending.value) "در حال ارسال…" else "ارسال", color = primaryBlue) }
            },
            dismissButton = { TextButton(onClick = { showDialog.value = false }, enabled = !sending.value, content = singletons.cancelButtonContent) }
        )
    }
}
