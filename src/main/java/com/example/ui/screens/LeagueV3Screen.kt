/*
 * Builds the league screen as one LazyColumn: a header with back, notification and help buttons,
 * the profile line and tab chips, followed by the rows of the selected tab. The confirmation and
 * form dialogs are drawn after the list. Loaded data lives in overview, loading and error. Every
 * write goes through runAction, which sets the single actionBusy flag, runs the call, shows a
 * toast and reloads the overview. Buttons on every tab read actionBusy and stay disabled while an
 * action runs. A dialog opens when deleteChallenge, removeFriend or a show flag is set. Its
 * buttons clear that state before starting any action.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Achievement
import com.example.data.remote.LeagueV3Challenge
import com.example.data.remote.LeagueV3Friend
import com.example.data.remote.LeagueV3Member
import com.example.data.remote.LeagueV3Overview
import com.example.ui.components.NotificationCard
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Short alias for the holder whose members are passed as fixed slot content (icons, titles, button
 * texts) throughout this file.
 */
private val leagueUi = ComposableSingletonsLeagueV3Screen

internal val LeagueAccentRed: Color get() = accentRed

@Composable
internal fun SectionTitle(title: String, subtitle: String) = ProgressHeader(title, subtitle)

@Composable
internal fun EmptyCard(text: String) = InfoStrip(text, navySurface, textSecondary)

@Composable
internal fun HelpLine(icon: ImageVector, text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The icon has no content description, so accessibility services read only the text next
        // to it.
        Icon(icon, contentDescription = null, tint = primaryBlue)
        Text(text, color = textPrimary, fontSize = 12.sp)
    }
}

/** Loads the league overview into [overview]; a failure leaves the last one and shows its message. */
internal suspend fun reload(overview: MutableState<LeagueV3Overview?>, loading: MutableState<Boolean>, api: CentralApiClient, error: MutableState<String?>) {
    // loading is raised before the fetch and lowered after both outcomes.
    loading.value = true
    // runCatching turns anything thrown by the fetch into onFailure, so the line that lowers
    // loading always runs. A success also clears error, so a retry that works hides the old
    // message.
    runCatching { api.fetchLeagueV3Overview() }
        .onSuccess { overview.value = it; error.value = null }
        .onFailure { error.value = it.message }
    loading.value = false
}

/** Runs one league action at a time; on success it says so and reloads the overview. */
internal fun runAction(
    scope: CoroutineScope,
    actionBusy: MutableState<Boolean>,
    context: Context,
    overview: MutableState<LeagueV3Overview?>,
    loading: MutableState<Boolean>,
    api: CentralApiClient,
    error: MutableState<String?>,
    successMessage: String,
    block: suspend () -> Unit
) {
    // A call made while another action runs is dropped, not queued. Together with the buttons'
    // enabled = !actionBusy checks, this keeps to one league action at a time.
    if (actionBusy.value) return
    // The flag is set before launching, so a quick second tap in the same frame already sees busy.
    actionBusy.value = true
    // The work runs in the caller's CoroutineScope. The screen passes rememberCoroutineScope,
    // which is cancelled when the screen leaves composition.
    scope.launch {
        runCatching { block() }
            .onSuccess {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
                // The reload runs inside the same coroutine, before actionBusy is cleared. Buttons
                // therefore stay disabled until fresh data has arrived or the reload has failed.
                reload(overview, loading, api, error)
            }
            .onFailure { error.value = it.message }
        // Cleared after either outcome, so a failed call also re-enables the buttons.
        actionBusy.value = false
    }
}

/** A row on the surface colour, tinted when it is the user's own. */
@Composable
internal fun SurfaceRow(highlight: Boolean = false, content: @Composable RowScope.() -> Unit) {
    // The background is applied before padding, so the tinted rounded area also covers the 10dp
    // inset.
    Row(
        Modifier.fillMaxWidth().background(if (highlight) softPurple.copy(alpha = 0.18f) else navySurface, RoundedCornerShape(12.dp)).padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) { content() }
}

@Composable
internal fun NameLine(name: String, detail: String, modifier: Modifier) {
    // The caller's modifier goes on the Column. Passing Modifier.weight(1f) lets the name take the
    // width left over by trailing buttons.
    Column(modifier) {
        Text(name, color = textPrimary, fontWeight = FontWeight.Bold)
        Text(detail, color = textSecondary, fontSize = 10.sp)
    }
}

/** A ranking row; the person icon sends a friend request ([onGift]) or accepts the member's own ([onChallenge]). */
@Composable
internal fun LeagueMemberCard(member: LeagueV3Member, busy: Boolean, onGift: () -> Unit, onChallenge: () -> Unit) {
    // member.isSelf chooses the highlighted tint for the user's own ranking row.
    SurfaceRow(member.isSelf) {
        Text("${member.rank}", color = accentTeal, fontWeight = FontWeight.Black)
        // studySeconds is shown in whole minutes by integer division, so 150 seconds shows as 2
        // and 59 seconds as 0.
        NameLine(member.name, "${member.xp} XP · ${member.studySeconds / 60} دقیقه · ${member.streak} روز پیاپی", Modifier.weight(1f))
        // The friendStatus string picks the trailing widget, and an unrecognised status draws
        // nothing. busy disables both buttons while any league action runs.
        when (member.friendStatus) {
            "none" -> IconButton(onClick = onGift, enabled = !busy) {
                Icon(Icons.Default.PersonAdd, contentDescription = "دوستی با ${member.name}", tint = primaryBlue)
            }
            "incoming" -> IconButton(onClick = onChallenge, enabled = !busy) {
                Icon(Icons.Default.Check, contentDescription = "پذیرش دوستی ${member.name}", tint = accentGreen)
            }
            "outgoing" -> Text("در انتظار", color = textSecondary, fontSize = 10.sp)
            "friends" -> Text("دوست", color = accentGreen, fontSize = 10.sp)
            else -> Unit
        }
    }
}

@Composable
internal fun FriendRequestCard(friend: LeagueV3Friend, busy: Boolean, onAccept: () -> Unit, onDecline: () -> Unit) {
    SurfaceRow {
        NameLine(friend.name, "${friend.xp} XP · ${friend.streak} روز پیاپی", Modifier.weight(1f))
        // Both buttons share busy, so neither can fire while another league action is in progress.
        IconButton(onClick = onDecline, enabled = !busy, content = leagueUi.rejectRequestIcon)
        IconButton(onClick = onAccept, enabled = !busy, content = leagueUi.acceptRequestIcon)
    }
}

@Composable
internal fun FriendCard(friend: LeagueV3Friend, actionBusy: Boolean, onRemove: () -> Unit) {
    SurfaceRow {
        NameLine(friend.name, "${friend.xp} XP · ${friend.streak} روز پیاپی", Modifier.weight(1f))
        // The screen wires onRemove to the removeFriend state, so this button opens the
        // confirmation dialog rather than removing the friend directly.
        IconButton(onClick = onRemove, enabled = !actionBusy, content = leagueUi.removeFriendIcon)
    }
}

@Composable
internal fun PendingFriendCard(friend: LeagueV3Friend) {
    SurfaceRow {
        NameLine(friend.name, "درخواست ارسال شده؛ در انتظار پاسخ", Modifier.weight(1f))
    }
}

/**
 * Maps server status codes to display labels. Where this map is read, an unknown code falls back
 * to the raw status text.
 */
internal val challengeStatusFa = mapOf("pending" to "در انتظار پذیرش", "active" to "در حال اجرا", "completed" to "تمام‌شده", "expired" to "منقضی")

@Composable
internal fun LeagueChallengeCard(challenge: LeagueV3Challenge, actionBusy: Boolean, onAction: () -> Unit, onDelete: () -> Unit) {
    val kind = challengeKindTitle(challenge.kind)
    Column(Modifier.fillMaxWidth().background(navySurface, RoundedCornerShape(12.dp)).padding(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            NameLine(challenge.title, "با ${challenge.opponentName} · ${challenge.targetValue} $kind", Modifier.weight(1f))
            // The delete button exists only when challenge.canDelete is true, and it is disabled
            // while an action runs.
            if (challenge.canDelete) IconButton(onClick = onDelete, enabled = !actionBusy, content = leagueUi.deleteChallengeIcon)
        }
        // A status missing from challengeStatusFa is shown as its raw code, next to both players'
        // progress values.
        Text(
            "${challengeStatusFa[challenge.status] ?: challenge.status} · من ${challenge.myProgress} · حریف ${challenge.opponentProgress}",
            color = textSecondary, fontSize = 10.sp
        )
        // The accept-and-start button appears only when challenge.canAccept is true.
        if (challenge.canAccept) Button(onClick = onAction, enabled = !actionBusy, content = leagueUi.acceptAndStartButtonText)
    }
}

@Composable
internal fun AchievementCard(icon: String, title: String, description: String) {
    SurfaceRow {
        // icon is a text string drawn at 22sp, not a vector image.
        Text(icon, fontSize = 22.sp)
        NameLine(title, description, Modifier.weight(1f))
    }
}

/** The social league: ranking, friends by code, requests, challenges between friends, badges, notifications and help. */
@Composable
fun LeagueV3Screen(onBack: () -> Unit) {
    val context = LocalContext.current
    // remember without keys builds the client once each time this screen enters composition.
    val api = remember { CentralApiClient(context) }
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    // overview, loading, error and actionBusy are kept as MutableState objects, not delegated
    // properties. reload, runAction and the row classes receive them and write to them.
    val overview = remember { mutableStateOf<LeagueV3Overview?>(null) }
    // loading starts true, so before the first fetch finishes the list shows the loading row
    // instead of an empty body.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val actionBusy = remember { mutableStateOf(false) }
    // A non-null deleteChallenge or removeFriend is what opens the matching confirmation dialog
    // below. Setting it back to null closes the dialog.
    val deleteChallenge = remember { mutableStateOf<LeagueV3Challenge?>(null) }
    val removeFriend = remember { mutableStateOf<LeagueV3Friend?>(null) }
    // The tab, the typed code and the dialog flags use remember, not rememberSaveable, so they
    // reset whenever the screen leaves composition.
    var tab by remember { mutableStateOf(LeagueV3Tab.League) }
    var friendCode by remember { mutableStateOf("") }
    var showClearHistory by remember { mutableStateOf(false) }
    var showCreate by remember { mutableStateOf(false) }
    var showNotifications by remember { mutableStateOf(false) }
    var showHelp by remember { mutableStateOf(false) }
    // Local shorthand: each button passes only its toast text and its suspend call, and the shared
    // state is filled in here.
    fun action(message: String, block: suspend () -> Unit) =
        runAction(scope, actionBusy, context, overview, loading, api, error, message, block)
    // The effect is keyed on Unit, so the first load runs once when the screen enters composition
    // and not on each recomposition.
    LaunchedEffect(Unit) { reloadLeagueV3(overview, loading, api, error) }
    // data is read once per composition, and both the list and the dialogs use this snapshot. A
    // null means no overview has loaded yet.
    val data = overview.value

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text("بازگشت", color = accentTeal) }
                Text("لیگ و دوستان", Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Black)
                IconButton(onClick = { showNotifications = true }) {
                    // The bell turns red when unreadCount is above zero. With no data, the count
                    // is treated as 0.
                    Icon(Icons.Default.Notifications, contentDescription = "اعلان‌های لیگ", tint = if ((data?.unreadCount ?: 0) > 0) LeagueAccentRed else primaryBlue)
                }
                IconButton(onClick = { showHelp = true }, content = leagueUi.helpIcon)
            }
            data?.profile?.let { Text("${it.name} · ${it.totalXp} XP · ${it.currentStreak} روز پیاپی", color = textSecondary, fontSize = 11.sp) }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // One chip is drawn per LeagueV3Tab entry, in declaration order. Tapping a chip
                // sets tab, which swaps the rows emitted below.
                LeagueV3Tab.entries.forEach { FilterChip(selected = tab == it, onClick = { tab = it }, label = { Text(it.label, fontSize = 10.sp) }) }
            }
        }
        // The error row is shown even when data exists, so a failed action or reload appears above
        // the older rows.
        error.value?.let { message ->
            item {
                Text(message, color = LeagueAccentRed)
                // Retry is offered only when nothing has loaded. When data is present, the old
                // rows stay on screen instead.
                if (data == null) TextButton(onClick = { scope.launch { reloadLeagueV3Retry(overview, loading, api, error) } }) { Text("تلاش دوباره") }
            }
        }
        // With no data, only the header, the error row and possibly a loading row are emitted.
        // return@LazyColumn stops before the tab content, which reads data as non-null.
        if (data == null) {
            // Once loading has ended without data, the loading row disappears and only the error
            // row, if any, remains.
            if (loading.value) item(content = leagueUi.loadingItem)
            return@LazyColumn
        }
        when (tab) {
            LeagueV3Tab.League -> {
                item(content = leagueUi.leaderboardSectionTitle)
                val members = data.members
                // One content object serves every member row, and the row lambda calls it with the
                // row index.
                val memberItem = LeagueV3MemberItem(members, scope, context, api, actionBusy, overview, loading, error)
                // Rows are keyed by userId, so a row keeps its remembered state when the ranking
                // order changes.
                items(members.size, LeagueV3MemberItemKey({ (it as LeagueV3Member).userId }, members), LeagueV3MemberItemContentType(LeagueV3NullContentType(), members)) {
                    memberItem.invoke(this, it)
                }
            }
            LeagueV3Tab.Friends -> {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // publicCode is what other users type to send a request. The copy button
                        // places it on the clipboard as plain text.
                        Text("کد من: ${data.profile.publicCode}", Modifier.weight(1f), color = accentTeal, fontWeight = FontWeight.Bold)
                        IconButton(onClick = { clipboard.setText(AnnotatedString(data.profile.publicCode)) }, content = leagueUi.copyCodeIcon)
                    }
                    OutlinedTextField(friendCode, { friendCode = it }, Modifier.fillMaxWidth(), label = leagueUi.opponentFriendCodeLabel)
                    // Sending needs a non-blank code and no running action. friendCode is read
                    // when the button is clicked.
                    Button(
                        onClick = { action("درخواست دوستی ارسال شد.", SendFriendRequestByCodeCall(api, friendCode)) },
                        enabled = !actionBusy.value && friendCode.isNotBlank(),
                        content = leagueUi.sendFriendRequestButtonText
                    )
                }
                val incoming = data.incomingRequests
                // The incoming-requests title and rows are emitted only when at least one request
                // exists.
                if (incoming.isNotEmpty()) {
                    item(content = leagueUi.friendRequestsSectionTitle)
                    val friendItem = LeagueV3FriendRequestItem(incoming, scope, context, api, actionBusy, overview, loading, error)
                    // LazyColumn keys must be unique across the whole list. The incoming, friends
                    // and outgoing rows all key by friendshipId, so those ids must not repeat
                    // across the three lists.
                    items(incoming.size, LeagueV3FriendRequestItemKey({ it.friendshipId }, incoming), LeagueV3FriendRequestItemContentType(LeagueV3FriendRequestNullContentType(), incoming)) {
                        friendItem.invoke(this, it)
                    }
                }
                val friends = data.friends
                // The empty card and the friends loop both run. With no friends, the loop adds
                // zero rows.
                if (friends.isEmpty()) item(content = leagueUi.noFriendsEmptyCard)
                val friendContent = LeagueV3FriendItemContent(friends, actionBusy, removeFriend)
                items(friends.size, LeagueV3FriendItemKey({ (it as LeagueV3Friend).friendshipId }, friends), LeagueV3FriendItemContentType(LeagueV3NullContentType(), friends)) {
                    friendContent.invoke(this, it)
                }
                // Outgoing requests come last and have no section title or empty card, so an empty
                // list adds nothing.
                val outgoing = data.outgoingRequests
                val pendingContent = LeagueV3OutgoingRequestItemContent(outgoing)
                items(outgoing.size, LeagueV3OutgoingRequestItemKey({ (it as LeagueV3Friend).friendshipId }, outgoing), LeagueV3OutgoingRequestItemContentType(LeagueV3OutgoingRequestNullContentType, outgoing)) {
                    pendingContent.invoke(this, it)
                }
            }
            LeagueV3Tab.Challenges -> {
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // This button only opens a confirmation dialog; the clear call is made
                        // from that dialog.
                        TextButton(onClick = { showClearHistory = true }, enabled = !actionBusy.value, content = leagueUi.clearPastButtonContent)
                        // Creating a challenge needs at least one friend, because the form picks
                        // its opponent from data.friends.
                        Button(onClick = { showCreate = true }, enabled = !actionBusy.value && data.friends.isNotEmpty(), content = leagueUi.createChallengeButtonContent)
                    }
                }
                val challenges = data.challenges
                // With no challenges, only the empty card appears; otherwise each challenge row is
                // keyed by its id.
                if (challenges.isEmpty()) item(content = leagueUi.noChallengesEmptyCard)
                val challengeContent = LeagueV3ChallengeItemContent(challenges, scope, context, api, actionBusy, overview, loading, error, deleteChallenge)
                items(challenges.size, LeagueV3ChallengeItemKey({ (it as LeagueV3Challenge).id }, challenges), LeagueV3ChallengeItemContentType(LeagueV3ChallengeNullContentType, challenges)) {
                    challengeContent.invoke(this, it)
                }
            }
            LeagueV3Tab.Achievements -> {
                item(content = leagueUi.myBadgesSectionTitle)
                val badges = data.achievements
                // Badges follow the same pattern: an empty card when the list is empty, otherwise
                // one row per achievement, keyed by id.
                if (badges.isEmpty()) item(content = leagueUi.noBadgesEmptyCard)
                val badgeContent = LeagueV3BadgeItemContent(badges)
                items(badges.size, LeagueV3BadgeItemKey({ (it as LeagueV3Achievement).id }, badges), LeagueV3BadgeItemContentType(LeagueV3BadgeNullContentType, badges)) {
                    badgeContent.invoke(this, it)
                }
            }
        }
    }

    // Dialogs are emitted after the LazyColumn, not inside it, so they appear over whichever tab
    // is open. Confirming clears deleteChallenge first, so the dialog closes before the action
    // starts. If another action is already running, runAction drops the delete.
    deleteChallenge.value?.let { challenge ->
        AlertDialog(
            onDismissRequest = { deleteChallenge.value = null },
            title = leagueUi.deleteChallengeTitle,
            text = { Text("«${challenge.title}» حذف شود؟", color = textSecondary) },
            confirmButton = {
                TextButton(onClick = { deleteChallenge.value = null; action("چالش حذف شد.", DeleteLeagueChallengeCall(api, challenge)) }, content = leagueUi.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = { deleteChallenge.value = null }, content = leagueUi.cancelButtonText) }
        )
    }
    // Follows the delete pattern: the friend held in removeFriend is captured for the call, and
    // the state is cleared before the action runs.
    removeFriend.value?.let { friend ->
        AlertDialog(
            onDismissRequest = { removeFriend.value = null },
            title = leagueUi.removeFriendTitle,
            text = { Text("${friend.name} از دوستانت حذف شود؟", color = textSecondary) },
            confirmButton = {
                TextButton(onClick = { removeFriend.value = null; action("دوست حذف شد.", RemoveLeagueFriendCall(api, friend)) }, content = leagueUi.deleteFriendButtonText)
            },
            dismissButton = { TextButton(onClick = { removeFriend.value = null }, content = leagueUi.cancelDeleteFriendButtonText) }
        )
    }
    // Opened only by the clear-past button on the Challenges tab. Confirming closes the dialog and
    // then starts the action.
    if (showClearHistory) {
        AlertDialog(
            onDismissRequest = { showClearHistory = false },
            title = leagueUi.clearPastChallengesTitle,
            text = leagueUi.pastChallengesDescription,
            confirmButton = {
                TextButton(onClick = { showClearHistory = false; action("چالش‌های قبلی پاک شدند.", ClearLeagueChallengeHistoryCall(api)) }, content = leagueUi.clearRequestButtonText)
            },
            dismissButton = { TextButton(onClick = { showClearHistory = false }, content = leagueUi.cancelClearButtonText) }
        )
    }
    // The form is drawn only while data is loaded, because it lists data.friends as opponents.
    if (showCreate && data != null) {
        // These remembers sit inside the if, so closing and reopening the dialog resets the form:
        // first friend, first kind, its default target, 7 days and an empty title.
        var friend by remember { mutableStateOf(data.friends.firstOrNull()) }
        var kind by remember { mutableStateOf(challengeKinds.first()) }
        // target is kept as text so the field can hold partial input; it is parsed only when the
        // confirm button is drawn.
        var target by remember { mutableStateOf(kind.defaultTarget) }
        var days by remember { mutableStateOf(7) }
        var title by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showCreate = false },
            title = leagueUi.customChallengeTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    data.friends.forEach { FilterChip(selected = friend == it, onClick = { friend = it }, label = { Text(it.name, fontSize = 10.sp) }) }
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        challengeKinds.forEach {
                            // Choosing a kind also resets target to that kind's default, which
                            // replaces any value already typed.
                            FilterChip(selected = kind == it, onClick = { kind = it; target = it.defaultTarget }, label = { Text(it.title, fontSize = 10.sp) })
                        }
                    }
                    OutlinedTextField(target, { target = it }, Modifier.fillMaxWidth(), label = { Text("هدف") })
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The duration is limited to the three offered values: 3, 7 or 14 days.
                        listOf(3, 7, 14).forEach { FilterChip(selected = days == it, onClick = { days = it }, label = { Text("$it روز", fontSize = 10.sp) }) }
                    }
                    // The title is trimmed before sending, and an empty title is still accepted.
                    OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), label = leagueUi.optionalChallengeTitleText)
                }
            },
            confirmButton = {
                val chosen = friend
                val value = target.toDoubleOrNull()
                TextButton(
                    onClick = {
                        showCreate = false
                        action("دعوت چالش ارسال شد.", CreateLeagueChallengeCall(api, chosen!!.friendshipId, kind.key, value!!, days, title.trim()))
                    },
                    enabled = chosen != null && value != null && value > 0 && !actionBusy.value,
                    content = leagueUi.sendInviteButtonText
                )
            },
            dismissButton = { TextButton(onClick = { showCreate = false }, content = leagueUi.cancelInviteButtonText) }
        )
    }
    // Notifications come from the loaded overview, and with no data the list is empty.
    if (showNotifications) {
        // Marking all read leaves the dialog open. On success, the reload refreshes unreadCount,
        // which recolours the bell.
        AlertDialog(
            onDismissRequest = { showNotifications = false },
            icon = leagueUi.notificationsIcon,
            title = leagueUi.bandivoNotificationsTitle,
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The size comes from the null-safe path, so data!! is reached only for
                    // indexes of a list that has loaded.
                    items(data?.notifications.orEmpty().size) { NotificationCard(data!!.notifications[it]) }
                }
            },
            confirmButton = {
                TextButton(onClick = { action("همه اعلان‌ها خوانده شد.", api::markLeagueNotificationsRead) }, enabled = !actionBusy.value, content = leagueUi.markAllReadButtonText)
            },
            dismissButton = { TextButton(onClick = { showNotifications = false }, content = leagueUi.closeButtonText) }
        )
    }
    // The help dialog has fixed content, and both of its buttons only close it.
    if (showHelp) {
        AlertDialog(
            onDismissRequest = { showHelp = false },
            icon = leagueUi.helpIcon,
            title = leagueUi.leagueTutorialTitle,
            text = leagueUi.helpLinesColumn,
            confirmButton = { TextButton(onClick = { showHelp = false }, content = leagueUi.gotItButtonText) },
            dismissButton = { TextButton(onClick = { showHelp = false }, content = leagueUi.closeRedButtonText) }
        )
    }
}
