/*
 * Renders one support-ticket message as a chat bubble in a lazy list item, picking the message by
 * index from the list given at construction. Messages from "admin" sit at the start in a
 * translucent teal card, and all others sit at the end on the navy variant surface. The card body
 * is drawn by TicketCardContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.remote.SupportMessage
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurfaceVariant

class TicketConversationItemContent(
    private val messages: List<SupportMessage>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within messages, or the list access throws.
        val message = messages[index]
        // Exact, case-sensitive match, so any other senderType value is styled as the non-admin
        // side.
        val isAdminMessage = message.senderType == "admin"
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isAdminMessage) Arrangement.Start else Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // At 86% of the row's width the bubble leaves a gap on the far side, and its 5dp
            // corner is the bottom one on the sender's side.
            Card(
                modifier = Modifier.fillMaxWidth(0.86f),
                shape = RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp,
                    bottomStart = if (isAdminMessage) 5.dp else 18.dp,
                    bottomEnd = if (!isAdminMessage) 5.dp else 18.dp
                ),
                colors = CardDefaults.cardColors(
                    containerColor = if (isAdminMessage) accentTeal.copy(alpha = 0.16f) else navySurfaceVariant
                )
            ) {
                TicketCardContent(isAdminMessage, message)
            }
        }
    }
}
