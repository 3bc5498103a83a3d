/*
 * Draws a rounded top-bar pill with three icon buttons (theme toggle, notifications with an unread
 * badge, and help) plus a dialog that lists league notifications. GlobalAppActionsBar holds the
 * notification state. It builds a CentralApiClient, polls the overview through refresh once a
 * minute, and passes the cached list, unread count and loading and busy flags to
 * GlobalNotificationsDialog. The dialog calls back to close itself or to mark everything read. The
 * mark-all response replaces the cached overview, so the badge and the dialog header change
 * together. NotificationCard draws a single notification entry.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.CentralApiClient
import com.example.data.remote.LeagueV3Notification
import com.example.data.remote.LeagueV3Overview
import com.example.data.remote.markAllLeagueV3NotificationsRead
import com.example.ui.theme.accentGreen
import com.example.ui.theme.navySurface
import com.example.ui.theme.navySurfaceVariant
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Shared red used by the bell badge, the dialog's icon, the unread header text and the unread dot
 * on cards.
 */
private val NotificationRed = Color(0xFFE45454)

/**
 * Theme and help actions are passed straight to the caller's callbacks; only the notification
 * overview, its loading flag, the mark-all busy flag and the dialog visibility live here.
 */
@Composable
fun GlobalAppActionsBar(
    userId: String,
    isDarkTheme: Boolean,
    onToggleTheme: () -> Unit,
    onHelp: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The client is rebuilt only when the context changes, so recompositions reuse one instance.
    val api = remember(context) { CentralApiClient(context) }
    val scope = rememberCoroutineScope()
    // Overview and loading are keyed on userId, so switching user drops the previous user's data
    // and shows the spinner again until that user's first fetch ends. Busy and dialog visibility
    // are not keyed and survive the switch.
    var overview by remember(userId) { mutableStateOf<LeagueV3Overview?>(null) }
    var loading by remember(userId) { mutableStateOf(true) }
    var busy by remember { mutableStateOf(false) }
    var showNotifications by remember { mutableStateOf(false) }

    // Poll the overview once a minute while the effect is active
    LaunchedEffect(userId) {
        // The first fetch runs at once and then every 60,000 ms. isActive and the cancellable
        // delay end the loop when the effect is cancelled because userId changes or the bar leaves
        // composition.
        while (isActive) {
            refresh(api, { overview = it }, { loading = it })
            delay(60_000)
        }
    }

    // Forces left-to-right so the buttons always run theme, bell, help, even inside a
    // right-to-left layout.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Surface(
                shape = RoundedCornerShape(24.dp),
                color = navySurface,
                shadowElevation = 2.dp
            ) {
                // A null overview, meaning nothing has loaded yet or no fetch has succeeded,
                // counts as zero unread and hides the badge.
                val unread = overview?.unreadCount ?: 0
                Row(
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(1.dp)
                ) {
                    GlobalActionButton(onToggleTheme, "تغییر پوسته", {
                        Icon(
                            if (isDarkTheme) Icons.Default.LightMode else Icons.Default.DarkMode,
                            null,
                            modifier = Modifier.size(20.dp),
                            tint = primaryBlue
                        )
                    })

                    Box {
                        // Opening the dialog shows the cached overview at once and also starts an
                        // extra refresh, so the list catches up without waiting for the next poll.
                        GlobalActionButton({
                            showNotifications = true
                            scope.launch {
                                refresh(api, { overview = it }, { loading = it })
                            }
                        }, "اعلان‌ها", {
                            Icon(
                                Icons.Default.Notifications,
                                null,
                                modifier = Modifier.size(19.dp),
                                tint = primaryBlue
                            )
                        })
                        // The badge is drawn over the button's top-end corner only when there is
                        // at least one unread item.
                        if (unread > 0) {
                            Box(
                                Modifier
                                    .size(18.dp)
                                    .clip(CircleShape)
                                    .background(NotificationRed)
                                    .align(Alignment.TopEnd),
                                contentAlignment = Alignment.Center
                            ) {
                                // Caps the label at two characters: 5 shows "5", 12 shows "9+".
                                Text(
                                    if (unread > 9) "9+" else unread.toString(),
                                    color = Color.White,
                                    fontSize = 8.sp,
                                    fontWeight = FontWeight.Black
                                )
                            }
                        }
                    }

                    GlobalActionButton(onHelp, "آموزش اپ", {
                        Text("؟", color = primaryBlue, fontWeight = FontWeight.Black, fontSize = 19.sp)
                    })
                }
            }
        }
    }

    // The dialog is composed only while the flag is set, and it reads the latest overview, so a
    // refresh that finishes while it is open updates the list in place.
    if (showNotifications) {
        val notifications = overview?.notifications ?: emptyList()
        val unreadCount = overview?.unreadCount ?: 0
        GlobalNotificationsDialog(
            notifications = notifications,
            unreadCount = unreadCount,
            loading = loading,
            busy = busy,
            onDismiss = { showNotifications = false },
            onReadAll = {
                if (!busy) {
                    // The busy check and the disabled confirm button keep at most one mark-all
                    // request running. On success the returned overview replaces the cached one.
                    // On failure the cached overview stays and only busy is cleared.
                    scope.launch {
                        busy = true
                        runCatching { api.markAllLeagueV3NotificationsRead() }
                            .onSuccess { overview = it }
                        busy = false
                    }
                }
            }
        )
    }
}

/**
 * Fetch errors are swallowed, so the last good overview stays on screen. Loading is cleared either
 * way, so the dialog stops showing its spinner even when the first fetch fails. Nothing in this
 * file sets loading back to true.
 */
private suspend fun refresh(
    api: CentralApiClient,
    setOverview: (LeagueV3Overview?) -> Unit,
    setLoading: (Boolean) -> Unit
) {
    val result = runCatching { api.fetchLeagueV3Overview() }
    if (result.isSuccess) setOverview(result.getOrNull())
    setLoading(false)
}

/**
 * Public entry to the same refresh logic for callers that keep the overview and loading flag in
 * MutableState holders instead of delegated locals.
 */
suspend fun globalAppActionsBarRefresh(
    api: CentralApiClient,
    overview: MutableState<LeagueV3Overview?>,
    loading: MutableState<Boolean>,
) = refresh(api, { overview.value = it }, { loading.value = it })

/**
 * Gives every action a fixed 42 dp touch target. The description is set in semantics because the
 * icons passed in use null content descriptions.
 */
@Composable
private fun GlobalActionButton(
    onClick: () -> Unit,
    description: String,
    content: @Composable () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(42.dp)
            .semantics { contentDescription = description },
        content = content
    )
}

@Composable
private fun GlobalNotificationsDialog(
    notifications: List<LeagueV3Notification>,
    unreadCount: Int,
    loading: Boolean,
    busy: Boolean,
    onDismiss: () -> Unit,
    onReadAll: () -> Unit
) {
    // The body picks one of three states. It shows a spinner only while loading with nothing
    // cached, an empty-state message once loading is done with no items, and otherwise a list
    // capped at 430 dp high that scrolls past that.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Icon(
                Icons.Default.Notifications,
                null,
                tint = NotificationRed
            )
        },
        title = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("اعلان‌های باندیو", color = textPrimary, fontWeight = FontWeight.Black)
                // The unread count shows in red; at zero a green caught-up line takes its place.
                Text(
                    if (unreadCount > 0) "$unreadCount اعلان خوانده‌نشده" else "همه‌چیز به‌روز است",
                    color = if (unreadCount > 0) NotificationRed else accentGreen,
                    fontSize = 10.sp
                )
            }
        },
        text = {
            if (loading && notifications.isEmpty()) Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator(Modifier.size(28.dp), color = primaryBlue) }
            else if (notifications.isEmpty()) Column(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("✨", fontSize = 30.sp)
                Spacer(Modifier.height(7.dp))
                Text("فعلاً اعلان تازه‌ای نداری.", color = textSecondary, fontSize = 11.sp)
            } else LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 430.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each row's key comes from its notification's id, so row identity stays stable
                // when a refresh inserts or reorders entries.
                val itemContent = GlobalNotificationsDialogItemContent(notifications)
                items(
                    count = notifications.size,
                    key = GlobalNotificationsDialogKeyAt({ (it as LeagueV3Notification).id }, notifications),
                    contentType = GlobalNotificationsDialogContentTypeAt(GlobalNotificationsDialogNullContentType, notifications)
                ) { index -> with(itemContent) { Content(index) } }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onReadAll,
                enabled = unreadCount > 0 && !busy
            ) {
                Icon(Icons.Default.DoneAll, null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(5.dp))
                // The label changes while the request is running. The button is enabled only when
                // the count is above zero and no request is running, so nothing is sent when
                // everything is already read.
                Text(if (busy) "در حال ثبت…" else "همه خوانده شد")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("بستن")
            }
        },
        containerColor = navySurface
    )
}

/**
 * Unread entries get the purple container and a leading red dot. Read entries use the variant
 * surface and no dot, so their text column gains the 16 dp that the dot and spacer take.
 */
@Composable
internal fun NotificationCard(notification: LeagueV3Notification) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (notification.read) navySurfaceVariant else softPurple
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (!notification.read) {
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(NotificationRed)
                )
                Spacer(Modifier.width(8.dp))
            }
            // weight(1f) gives the text column all width left after the optional dot. Both texts
            // fill that width and are right-aligned.
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                // The title is cut to one ellipsized line, while the body below wraps with no line
                // limit.
                Text(
                    notification.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Right,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    notification.body,
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Right,
                    lineHeight = 17.sp
                )
            }
        }
    }
}
