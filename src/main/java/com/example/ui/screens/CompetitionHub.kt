/*
 * Draws the study league screen from CompetitionViewModel's state flow. It collects the state,
 * refreshes once on entry, and rebuilds the list from state.bootstrap for the selected
 * CompetitionTab. Every button calls a view model method, most are disabled while actionBusy is
 * set, and results come back only as new state, a message or an error shown above the tabs.
 * Nothing below the tab row is drawn until bootstrap has loaded. challengeKinds,
 * challengeKindTitle, InfoStrip and ChallengeHeader are internal so other files of the package can
 * use them.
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.CompetitionChallenge
import com.example.data.remote.CompetitionEntry
import com.example.data.remote.CompetitionPeriod
import com.example.data.remote.CompetitionTab
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.CompetitionViewModel

/**
 * Short alias for the prebuilt slot lambdas used on this screen.
 */
private val competitionUi = ComposableSingletonsCompetitionScreen

/**
 * Each kind has a key, a title and a default target stored as text. The key is what
 * challengeKindTitle compares with challenge.kind, and the target is turned into a Double when a
 * challenge is created. List order sets the order of the create buttons.
 */
internal val challengeKinds = listOf(
    ChallengeKind("study_minutes", "دقیقه مطالعه", "30"),
    ChallengeKind("tests", "آزمون کامل", "2"),
    ChallengeKind("xp", "امتیاز XP", "100")
)

/**
 * An unknown key is shown as is, so "xp" gives its title while "steps" stays "steps".
 */
internal fun challengeKindTitle(key: String) = challengeKinds.firstOrNull { it.key == key }?.title ?: key

/**
 * A full-width rounded strip of small text, with both colors supplied by the caller.
 */
@Composable
internal fun InfoStrip(text: String, background: Color, foreground: Color) {
    Text(text, Modifier.fillMaxWidth().background(background, RoundedCornerShape(14.dp)).padding(12.dp), color = foreground, fontSize = 11.sp)
}

/**
 * Delegates to ProgressHeader with the same title and subtitle.
 */
@Composable
internal fun ChallengeHeader(title: String, subtitle: String) = ProgressHeader(title, subtitle)

@Composable
private fun EntryRow(entry: CompetitionEntry, zone: Color = textSecondary) {
    SurfaceRow(entry.isMe) {
        Text("${entry.rank}", color = zone, fontWeight = FontWeight.Black)
        Text(entry.displayName, Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Bold)
        Text("${entry.studyScore} XP" + (entry.activeSeconds?.let { " · ${it / 60} دقیقه" } ?: ""), color = textSecondary, fontSize = 11.sp)
    }
}

/**
 * Rows are keyed by challenge id. Only a "completed" challenge gets a claim button, "claimed"
 * shows a label, and any other status shows nothing on the right.
 */
private fun LazyListScope.challengeRows(challenges: List<CompetitionChallenge>, busy: Boolean, onClaim: (String) -> Unit) {
    items(challenges, key = { it.id }) { challenge ->
        SurfaceRow {
            NameLine(challenge.title, "${challenge.progressPercent}% · ${challenge.rewardXp} XP", Modifier.weight(1f))
            when (challenge.status) {
                "completed" -> Button(onClick = { onClaim(challenge.id) }, enabled = !busy, colors = ButtonDefaults.buttonColors(containerColor = accentGreen), content = competitionUi.claimRewardButtonContent)
                "claimed" -> Text("دریافت شد", color = accentGreen, fontSize = 10.sp)
                else -> Unit
            }
        }
    }
}

/**
 * The study league over [CompetitionViewModel]: league table with its zones, friends, challenges,
 * achievements and privacy.
 */
@Composable
fun CompetitionScreen(viewModel: CompetitionViewModel, onBack: () -> Unit) {
    // Every emission of the state flow recomposes the whole list.
    val state by viewModel.state.collectAsState()
    // The Unit key runs refresh once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }
    val bootstrap = state.bootstrap
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        item {
            Row {
                TextButton(onClick = onBack) { Text("بازگشت", color = accentTeal) }
                Text("لیگ مطالعه", Modifier.padding(top = 12.dp), color = textPrimary, fontWeight = FontWeight.Black)
            }
            // The profile line is skipped while profile is missing, and a null weeklyRank shows as
            // "-".
            bootstrap?.profile?.let {
                Text("${it.currentLeague} · رتبه ${it.weeklyRank ?: "-"} · ${it.weeklyXp} XP این هفته · ${it.currentStreak} روز پیاپی", color = textSecondary, fontSize = 11.sp)
            }
            if (state.pendingOfflineEvents > 0) Text("${state.pendingOfflineEvents} رویداد در صف ارسال", color = textSecondary, fontSize = 10.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // A chip only calls selectTab; the highlight follows state.tab once the view model
                // updates it.
                CompetitionTab.entries.forEach { FilterChip(selected = state.tab == it, onClick = { viewModel.selectTab(it) }, label = { Text(it.titleFa, fontSize = 10.sp) }) }
            }
        }
        state.message?.let { message ->
            item {
                Row {
                    Text(message, Modifier.weight(1f).padding(top = 12.dp), color = accentGreen, fontWeight = FontWeight.Bold)
                    TextButton(onClick = CompetitionDismissMessageAction(viewModel)) { Text("×", color = textSecondary) }
                }
            }
        }
        state.error?.let { error ->
            item {
                Row {
                    Text(error, Modifier.weight(1f).padding(top = 12.dp), color = accentRed)
                    TextButton(onClick = CompetitionDismissErrorAction(viewModel)) { Text("×", color = textSecondary) }
                }
                // Retry appears beside an error only when nothing has loaded yet. After a load,
                // the old data stays on screen under the error.
                if (bootstrap == null) TextButton(onClick = { viewModel.refresh() }, content = competitionUi.retryButtonContent)
            }
        }
        // Without bootstrap the list ends here, with at most a loading item. The tab sections and
        // the bottom spacer are skipped by the labeled return.
        if (bootstrap == null) {
            if (state.loading) item(content = competitionUi.loadingItem)
            return@LazyColumn
        }
        when (state.tab) {
            CompetitionTab.League -> {
                item(content = competitionUi.weeklyTopTitleItem)
                val league = bootstrap.league
                // The empty-league notice is added, and items over an empty list then adds
                // nothing.
                if (league.entries.isEmpty()) item(content = competitionUi.noLeagueScoresItem)
                items(league.entries) { entry ->
                    val zone = when {
                        // The promotion check runs first and is skipped in the top league. With
                        // promotionTop 3 and demotionFrom 8, rank 2 is green, rank 9 is red and
                        // rank 5 is grey; a null demotionFrom marks no one red.
                        entry.rank <= league.promotionTop && !league.topLeague -> accentGreen
                        league.demotionFrom?.let { entry.rank >= it } == true -> accentRed
                        else -> textSecondary
                    }
                    EntryRow(entry, zone)
                }
            }
            CompetitionTab.Friends -> {
                item {
                    Text("کد من: ${bootstrap.profile.publicCode}", color = accentTeal, fontWeight = FontWeight.Bold)
                    // Remembered inside the item, so the typed code survives recomposition and is
                    // not cleared after sending.
                    var code by remember { mutableStateOf("") }
                    OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = competitionUi.friendCodeLabel)
                    Button(onClick = { viewModel.requestFriend(code) }, enabled = !state.actionBusy, content = competitionUi.sendFriendRequestButtonContent)
                }
                // Only requests sent to this user that are still "pending" get an accept button.
                val incoming = bootstrap.friends.friendships.filter { it.incoming && it.status == "pending" }
                if (incoming.isNotEmpty()) {
                    item(content = competitionUi.requestsTitleItem)
                    items(incoming) { friend ->
                        Row {
                            Text(friend.displayName, Modifier.weight(1f).padding(top = 12.dp), color = textPrimary)
                            TextButton(onClick = { viewModel.acceptFriend(friend.id) }, enabled = !state.actionBusy, content = competitionUi.acceptButtonContent)
                        }
                    }
                }
                item(content = competitionUi.friendsTableTitleItem)
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The period chips only report the chosen period; the table changes once
                        // the view model loads it.
                        CompetitionPeriod.entries.forEach { FilterChip(selected = state.friendsPeriod == it, onClick = { viewModel.selectFriendsPeriod(it) }, label = { Text(it.titleFa, fontSize = 10.sp) }) }
                    }
                }
                if (bootstrap.friends.leaderboard.isEmpty()) item(content = competitionUi.noFriendsItem)
                items(bootstrap.friends.leaderboard) { EntryRow(it) }
                // Each accepted friend gets one create button per challenge kind, using that
                // kind's default target.
                val accepted = bootstrap.friends.friendships.filter { it.status == "accepted" }
                if (accepted.isNotEmpty()) {
                    item(content = competitionUi.createChallengeTitleItem)
                    items(accepted) { friend ->
                        Column {
                            Text(friend.displayName, color = textPrimary, fontWeight = FontWeight.Bold)
                            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                challengeKinds.forEach { kind ->
                                    TextButton(onClick = { viewModel.createFriendChallenge(friend.id, kind.key, kind.defaultTarget.toDouble()) }, enabled = !state.actionBusy) {
                                        Text("${kind.defaultTarget} ${kind.title}", color = primaryBlue, fontSize = 10.sp)
                                    }
                                }
                            }
                        }
                    }
                }
                item(content = competitionUi.duelChallengesTitleItem)
                items(bootstrap.friends.challenges) { challenge ->
                    Row {
                        // The status is translated through challengeStatusFa, and an unmapped
                        // status is shown raw.
                        Text("${challenge.opponentName} · ${challenge.target} ${challengeKindTitle(challenge.kind)} · ${challenge.myProgress}/${challenge.opponentProgress} · ${challengeStatusFa[challenge.status] ?: challenge.status}", Modifier.weight(1f).padding(top = 12.dp), color = textPrimary, fontSize = 11.sp)
                        // Only an incoming "pending" challenge can be accepted from this list.
                        if (challenge.incoming && challenge.status == "pending") {
                            TextButton(onClick = { viewModel.acceptFriendChallenge(challenge.id) }, enabled = !state.actionBusy, content = competitionUi.acceptChallengeButtonContent)
                        }
                    }
                }
            }
            CompetitionTab.Challenges -> {
                item(content = competitionUi.challengesInfoItem)
                item(content = competitionUi.dailyChallengesHeaderItem)
                // Daily and weekly lists share challengeRows, and claims go to the same bound
                // claimChallenge.
                challengeRows(bootstrap.dailyChallenges, state.actionBusy, viewModel::claimChallenge)
                item(content = competitionUi.challengesSpacerItem)
                item(content = competitionUi.weeklyChallengesHeaderItem)
                challengeRows(bootstrap.weeklyChallenges, state.actionBusy, viewModel::claimChallenge)
            }
            CompetitionTab.Achievements -> {
                item(content = competitionUi.achievementsTitleItem)
                // Keyed by achievement id; unlocked entries are green with a check mark.
                items(bootstrap.achievements, key = { it.id }) { achievement ->
                    Text(
                        "${achievement.icon} ${achievement.title} · ${achievement.description}" + if (achievement.unlocked) " ✓" else "",
                        color = if (achievement.unlocked) accentGreen else textSecondary,
                        fontSize = 12.sp
                    )
                }
                item {
                    val privacy = bootstrap.profile.privacy
                    // Keyed on the privacy object, so local edits are replaced whenever the loaded
                    // privacy settings change.
                    var alias by remember(privacy) { mutableStateOf(privacy.alias) }
                    var showGlobal by remember(privacy) { mutableStateOf(privacy.showGlobal) }
                    var showTime by remember(privacy) { mutableStateOf(privacy.showTime) }
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedTextField(alias, { alias = it }, Modifier.fillMaxWidth(), label = competitionUi.aliasLabel)
                        Row { Text("نمایش در جدول عمومی", Modifier.weight(1f), color = textPrimary); Switch(showGlobal, { showGlobal = it }) }
                        Row { Text("نمایش زمان مطالعه", Modifier.weight(1f), color = textPrimary); Switch(showTime, { showTime = it }) }
                        Button(onClick = {
                            viewModel.updatePrivacy(privacy.copy(nameMode = if (alias.isBlank()) "first" else "alias", alias = alias.trim(), showGlobal = showGlobal, showTime = showTime))
                        }, enabled = !state.actionBusy, content = competitionUi.savePrivacyButtonContent)
                    }
                }
            }
        }
        // Fixed trailing item, added only when bootstrap is loaded.
        item(content = competitionUi.bottomSpacerItem)
    }
}
