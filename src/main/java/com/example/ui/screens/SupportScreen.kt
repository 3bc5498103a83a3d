/*
 * Renders the support area as three views driven by a SupportUiState passed in: a ticket list, a
 * new-ticket form and a single ticket's conversation. SupportScreen shows the conversation
 * whenever the state holds one. Otherwise a locally saved flag picks the list or the form. User
 * actions never change the state here. They leave through the callbacks (refresh, open, create,
 * reply, close), and the screen only changes when the caller supplies a new state. Small private
 * composables supply the top bar, category chips, ticket cards, message bubbles and fixed labels.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.HeadsetMic
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.SupportConversation
import com.example.data.remote.SupportMessage
import com.example.data.remote.SupportTicket
import com.example.ui.viewmodel.SupportUiState
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentOrange
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navyDarkBg
import com.example.ui.theme.navySurface
import com.example.ui.theme.navySurfaceVariant
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Each pair is the key passed to onCreateTicket and the label shown on its chip. The form lays
 * them out as the first two and then the rest, so four entries give two rows of two, and a fifth
 * would make the second row three wide.
 */
private val ticketCategories = listOf(
    "general" to "عمومی",
    "payment" to "پرداخت",
    "technical" to "مشکل فنی",
    "content" to "محتوای آزمون"
)

/**
 * Shows the conversation, the form or the list, in that priority. The form fields live only in
 * this composable and reach the caller solely through onCreateTicket.
 */
@Composable
fun SupportScreen(
    state: SupportUiState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenTicket: (String) -> Unit,
    onCloseConversation: () -> Unit,
    onCreateTicket: (String, String, String) -> Unit,
    onReply: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val conversation = state.conversation
    // The early return skips the form state below. While a conversation is open those saved values
    // leave composition, so the list view starts fresh, with the form closed, when the
    // conversation is closed.
    if (conversation != null) {
        TicketConversationScreen(
            conversation = conversation,
            submitting = state.submitting,
            error = state.error,
            onBack = onCloseConversation,
            onReply = onReply,
            modifier = modifier
        )
        return
    }
    var newTicketOpen by rememberSaveable { mutableStateOf(false) }
    var subject by rememberSaveable { mutableStateOf("") }
    var message by rememberSaveable { mutableStateOf("") }
    // The default must match a key in ticketCategories, otherwise no chip shows as selected.
    var category by rememberSaveable { mutableStateOf("general") }
    Box(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFDFBFF), navyDarkBg)))
            .safeDrawingPadding()
    ) {
        Column(Modifier.fillMaxSize()) {
            SupportTopBar("پشتیبانی باندیو", onBack, {
                IconButton(onClick = onRefresh) { supportRefreshIcon() }
            })
            if (newTicketOpen) {
                LazyColumn(
                    Modifier
                        .fillMaxSize()
                        .imePadding(),
                    contentPadding = PaddingValues(18.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    item { supportIntroText() }
                    item {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                            // take(2) and the drop(2) in the next row split the same list, so
                            // every category appears exactly once across the two rows.
                            ticketCategories.take(2).forEach { (key, label) ->
                                CategoryButton(
                                    text = label,
                                    selected = category == key,
                                    modifier = Modifier.weight(1f)
                                ) { category = key }
                            }
                        }
                    }
                    item {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
                            ticketCategories.drop(2).forEach { (key, label) ->
                                CategoryButton(
                                    text = label,
                                    selected = category == key,
                                    modifier = Modifier.weight(1f)
                                ) { category = key }
                            }
                        }
                    }
                    item {
                        OutlinedTextField(
                            value = subject,
                            onValueChange = { subject = it.take(140) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { supportSubjectLabel() },
                            shape = RoundedCornerShape(15.dp),
                            singleLine = true
                        )
                    }
                    item {
                        OutlinedTextField(
                            value = message,
                            onValueChange = { message = it.take(4000) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(190.dp),
                            label = { supportMessageLabel() },
                            shape = RoundedCornerShape(15.dp)
                        )
                    }
                    // The error appears only when it is non-null and not blank, so an empty string
                    // from the state shows nothing.
                    state.error?.takeIf(String::isNotBlank)?.let {
                        item { Text(it, color = accentOrange, fontSize = 12.sp) }
                    }
                    item {
                        // Subject needs at least 4 and message at least 10 characters after trimming
                        val canSubmit = !state.submitting && subject.trim().length >= 4 && message.trim().length >= 10
                        Button(
                            onClick = { onCreateTicket(subject, category, message) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            enabled = canSubmit,
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                        ) {
                            // While a submit is in flight the spinner replaces the icon and label.
                            // canSubmit is also false then, which blocks a second tap.
                            if (state.submitting) {
                                CircularProgressIndicator(Modifier.size(20.dp), color = Color.White)
                            } else {
                                Icon(Icons.Default.Send, null)
                                Spacer(Modifier.width(8.dp))
                                Text("ارسال تیکت", fontWeight = FontWeight.Bold)
                            }
                        }
                        // Cancelling only hides the form. Subject, message and category keep their
                        // values, so reopening the form shows the same draft.
                        TextButton(onClick = { newTicketOpen = false }, Modifier.fillMaxWidth()) {
                            supportCancelLabel()
                        }
                    }
                }
            } else {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    item {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { newTicketOpen = true },
                            shape = RoundedCornerShape(20.dp),
                            colors = CardDefaults.cardColors(navySurface)
                        ) {
                            supportNewTicketLabel()
                        }
                    }
                    // A spinner shows only when loading with no tickets yet. If tickets already
                    // exist during a refresh, the old list stays with no spinner. An empty list
                    // that is not loading shows EmptyTickets.
                    if (state.loading && state.tickets.isEmpty()) item { supportLoadingItem() }
                    else if (state.tickets.isEmpty()) item { EmptyTickets() }
                    else items(state.tickets, key = SupportTicket::id) { TicketCard(it) { onOpenTicket(it.id) } }
                    // The error line sits after the list, so with many tickets it can be scrolled
                    // out of view.
                    state.error?.takeIf(String::isNotBlank)?.let { item { Text(it, color = accentOrange, fontSize = 12.sp) } }
                }
            }
        }
    }
}

/**
 * Shows one ticket's messages with a reply box pinned below them, or a notice in place of the box
 * when the ticket is closed.
 */
@Composable
private fun TicketConversationScreen(
    conversation: SupportConversation,
    submitting: Boolean,
    error: String?,
    onBack: () -> Unit,
    onReply: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keying the saved draft by ticket id discards the draft when a different ticket's
    // conversation is shown.
    var reply by rememberSaveable(conversation.ticket.id) { mutableStateOf("") }
    // imePadding on the whole column lifts the reply box above the keyboard.
    Column(modifier.fillMaxSize().background(navyDarkBg).safeDrawingPadding().imePadding()) {
        SupportTopBar(conversation.ticket.subject, onBack)
        // weight(1f) lets the message list take all the space left over, so the reply area stays
        // at the bottom.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            items(conversation.messages, key = { it.id }) { message -> supportMessageBubble(message) }
        }
        // Only the exact status "closed" hides the reply box. Any other value, including unknown
        // ones, allows replies.
        if (conversation.ticket.status == "closed") {
            Text(
                "این تیکت بسته شده است.",
                Modifier
                    .fillMaxWidth()
                    .padding(18.dp),
                color = textSecondary,
                textAlign = TextAlign.Center
            )
        } else {
            Column(
                Modifier
                    .background(navySurface)
                    .padding(12.dp)
            ) {
                OutlinedTextField(
                    value = reply,
                    onValueChange = { reply = it.take(4000) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { supportReplyLabel() },
                    shape = RoundedCornerShape(16.dp),
                    maxLines = 5,
                    minLines = 2,
                    trailingIcon = {
                        IconButton(
                            onClick = {
                                val text = reply.trim()
                                if (text.isNotBlank()) {
                                    // The trimmed text is sent, and the draft is cleared right
                                    // after handing it off, without waiting for submitting or
                                    // error to change.
                                    onReply(text)
                                    reply = ""
                                }
                            },
                            enabled = !submitting && reply.isNotBlank()
                        ) { Icon(Icons.Default.Send, null) }
                    }
                )
                error?.takeIf(String::isNotBlank)?.let { Text(it, color = accentOrange, fontSize = 11.sp) }
            }
        }
    }
}

@Composable
private fun SupportTopBar(title: String, onBack: () -> Unit, action: @Composable () -> Unit = {}) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(navySurface)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(onClick = onBack) { supportBackIcon() }
        // weight(1f) lets the title fill the middle, pushing the action to the far end of the row.
        Text(title, Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.ExtraBold)
        action()
    }
}

@Composable
private fun CategoryButton(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // clip comes before background so the fill follows the rounded corners. padding comes after
    // clickable so the whole padded area responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(13.dp))
            .background(if (selected) primaryBlue else navySurfaceVariant)
            .clickable(onClick = onClick)
            .padding(vertical = 11.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = if (selected) Color.White else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun TicketCard(ticket: SupportTicket, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface)
    ) {
        Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The circle colour reflects status: green for "answered", grey for "closed", and
            // orange for any other value.
            Box(
                Modifier
                    .size(42.dp)
                    .clip(CircleShape)
                    .background(
                        when (ticket.status) {
                            "answered" -> accentGreen.copy(alpha = 0.16f)
                            "closed" -> textSecondary.copy(alpha = 0.13f)
                            else -> accentOrange.copy(alpha = 0.16f)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Default.HeadsetMic, null, tint = accentTeal) }
            Spacer(Modifier.width(11.dp))
            Column(Modifier.weight(1f)) {
                Text(ticket.subject, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                // Shows the status text and message count taken straight from the ticket, with no
                // local formatting beyond the separator.
                Text("${ticket.statusFa} • ${ticket.messageCount} پیام", color = textSecondary, fontSize = 10.sp)
            }
        }
    }
}

@Composable
private fun EmptyTickets() {
    // Shown only when the list is empty and not loading. See the branch in SupportScreen.
    Column(Modifier.fillMaxWidth().padding(vertical = 52.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Default.HeadsetMic, null, Modifier.size(50.dp), tint = textSecondary)
        Spacer(Modifier.height(12.dp))
        Text("هنوز تیکتی ثبت نکرده‌ای", color = textPrimary, fontWeight = FontWeight.Bold)
        Text("هر زمان نیاز داشتی، پشتیبان از همین‌جا کنار توست.", color = textSecondary, fontSize = 11.sp)
    }
}

@Composable
private fun supportRefreshIcon() = Icon(Icons.Default.Refresh, contentDescription = "به‌روزرسانی تیکت‌ها", tint = primaryBlue)

@Composable
private fun supportIntroText() =
    Text("دسته و موضوع را انتخاب کن و مشکل را کامل بنویس؛ پاسخ پشتیبانی در همین صفحه می‌آید.", color = textSecondary, fontSize = 12.sp, lineHeight = 19.sp)

@Composable
private fun supportSubjectLabel() = Text("موضوع")

@Composable
private fun supportMessageLabel() = Text("متن پیام")

@Composable
private fun supportCancelLabel() = Text("لغو", color = textSecondary)

@Composable
private fun supportNewTicketLabel() {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Add, null, tint = primaryBlue)
        Spacer(Modifier.width(10.dp))
        Text("تیکت تازه", color = textPrimary, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun supportLoadingItem() {
    Box(Modifier.fillMaxWidth().padding(28.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = primaryBlue) }
}

@Composable
private fun supportReplyLabel() = Text("پاسخ شما")

@Composable
private fun supportBackIcon() = backArrowIcon()

/**
 * Wraps the single message in a one-element list and invokes the resulting item content for index
 * 0 within this item scope.
 */
@Composable
private fun LazyItemScope.supportMessageBubble(message: SupportMessage) = TicketConversationItemContent(listOf(message)).invoke(this, 0)

/** The bubble's text: who wrote it, the message and when. */
@Composable
internal fun TicketCardContent(isAdmin: Boolean, message: SupportMessage) {
    Column(Modifier.padding(12.dp)) {
        Text(if (isAdmin) "پشتیبانی" else "شما", color = if (isAdmin) accentTeal else primaryBlue, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Text(message.body, color = textPrimary, fontSize = 13.sp)
        // Keeps the first 16 characters and swaps T for a space, so an ISO-style
        // "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM". Shorter strings are shown whole.
        Text(message.createdAt.take(16).replace('T', ' '), color = textSecondary, fontSize = 9.sp)
    }
}
