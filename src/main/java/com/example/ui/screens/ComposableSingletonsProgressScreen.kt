/*
 * Holds fixed composable lambdas for the progress screen's static pieces. These are spacers and
 * section titles for a lazy list, label content for the clear, confirm and cancel buttons, and the
 * title and body of a reset confirmation dialog. Each is a val on a singleton object, so every use
 * shares one lambda instance. The receiver type says where each one fits: LazyItemScope lambdas go
 * in list items, RowScope lambdas in button content slots, and plain lambdas in dialog slots.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable content blocks of the progress screen.
object ComposableSingletonsProgressScreen {
    /**
     * Empty gap before the first list item.
     */
    internal val topSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }
    /**
     * Bold 15.sp with 8.dp top padding, the same as topicProgressTitleItem, so both section
     * headings look alike.
     */
    internal val progressTitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "پیشرفت شما در باندیو", modifier = Modifier.padding(top = 8.dp), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
    internal val topicProgressTitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "وضعیت پیشرفت به تفکیک موضوع", modifier = Modifier.padding(top = 8.dp), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
    // Content of the clear-data button: icon followed by its label.
    internal val clearDataButtonContent: @Composable RowScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Drawn at 16.dp, smaller than the usual 24.dp Material icon size, to sit beside 11.sp
            // text.
            Icon(imageVector = Icons.Default.DeleteForever, contentDescription = "پاکسازی", modifier = Modifier.size(16.dp), tint = Color.White)
            Spacer(modifier = Modifier.width(4.dp))
            Text(text = "پاک\u200cسازی", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * Leaves 100.dp of empty scroll space after the last item.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }
    internal val confirmResetButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "ریست کن", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
    /**
     * Secondary color and no bold make cancel read weaker than the bold white confirm label.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف", color = textSecondary, fontSize = 12.sp)
    }
    /**
     * Right alignment only takes effect because fillMaxWidth makes the text span the dialog width
     * instead of shrinking to its content.
     */
    internal val resetDialogTitle: @Composable () -> Unit = {
        Text(text = "آیا مطمئن هستید؟", modifier = Modifier.fillMaxWidth(), color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Right)
    }
    /**
     * The body warns that Leitner card history and Reading, Writing, Listening and Speaking stats
     * are reset, while Writing drafts are kept.
     */
    internal val resetDialogText: @Composable () -> Unit = {
        Text(
            text = "با تایید، تاریخچه کارت\u200cهای لایتنر و آمار Reading، Writing، Listening و Speaking ریست می\u200cشود. پیش\u200cنویس\u200cهای Writing حذف نخواهند شد.",
            modifier = Modifier.fillMaxWidth(),
            color = textSecondary,
            fontSize = 13.sp,
            textAlign = TextAlign.Right,
            lineHeight = 22.sp
        )
    }
}
