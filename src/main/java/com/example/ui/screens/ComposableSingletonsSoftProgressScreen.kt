/*
 * Holds reusable composable lambdas for a screen about progress: lazy-list spacers, a skill header
 * item, the pieces of a clear-progress confirmation dialog and the body of a gradient banner card.
 * Callers pass these vals into content slots. Each receiver type limits where a lambda can go:
 * RowScope for button rows, ColumnScope for a Column-based card body, and LazyItemScope for lazy
 * list items.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each lambda is a val in an object, so it is built once and the same instance is reused on every
 * recomposition.
 */
object ComposableSingletonsSoftProgressScreen {
    /**
     * Button content is an icon followed by its label. The icon has no content description because
     * the label already names the action.
     */
    internal val clearProgressButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.DeleteForever, contentDescription = null)
        Text("پاک‌کردن")
    }

    /**
     * Dialog body. It warns that only this device's skill stats and card states restart, and that
     * server account history stays.
     */
    internal val clearProgressDialogText: @Composable () -> Unit = {
        Text("آمار مهارت‌ها و وضعیت کارت‌های این دستگاه از نو شروع می‌شود. سابقه حساب سرور حذف نمی‌شود.")
    }

    /**
     * Lazy list item that adds 24dp of empty height. It takes its own item slot, so it is placed
     * like any other row of the list.
     */
    internal val resetSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    /**
     * Title of the clear-progress dialog, phrased as a question. It pairs with
     * clearProgressDialogText and the two button contents.
     */
    internal val clearProgressDialogTitle: @Composable () -> Unit = {
        Text("پاک‌کردن پیشرفت؟")
    }

    /**
     * Label only, with no icon. This keeps it plainer than clearProgressButtonContent, which puts
     * an icon before its label.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }

    // Gradient banner shown inside the card
    internal val studyLeagueBannerContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(listOf(Color(0xFF30104F), Color(0xFF6530B8))))
                .padding(17.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clip comes before background so the translucent fill takes the 17dp rounded shape.
            // In the other order the fill would stay square.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(17.dp))
                    .background(Color.White.copy(alpha = 0.13f)),
                contentAlignment = Alignment.Center
            ) {
                // The 29dp icon sits centered in the 50dp box, leaving an even margin around it.
                Icon(
                    Icons.Default.EmojiEvents,
                    contentDescription = null,
                    modifier = Modifier.size(29.dp),
                    tint = Color(0xFFFFD76C)
                )
            }
            // 12dp gap between the 50dp icon box and the text column. With the row's 17dp padding
            // on both sides, the fixed parts take 17 + 50 + 12 + 17 = 96dp plus the arrow's width,
            // and the weighted column gets the rest.
            Spacer(Modifier.size(12.dp))
            // Weight 1f gives the text column all leftover width, which keeps the trailing arrow
            // pinned to the row's end.
            Column(Modifier.weight(1f)) {
                // The title is white at the heaviest font weight. The subtitle below is 68% white
                // at 9sp, so the title reads first.
                Text(
                    "لیگ مطالعه باندیو",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    "با زمان مطالعه واقعی رقابت کن و رتبه‌ات را ببین",
                    color = Color.White.copy(alpha = 0.68f),
                    fontSize = 9.sp
                )
            }
            // The trailing arrow is 75% white, a little stronger than the subtitle's 68%, so it
            // stays visible as a hint that the banner leads somewhere.
            Icon(
                Icons.Default.KeyboardArrowLeft,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.75f)
            )
        }
    }

    /**
     * Lazy list header item. It passes a title and a subtitle to ProgressHeader, and the subtitle
     * says the figures come from real results.
     */
    internal val skillPerformanceHeaderItem: @Composable LazyItemScope.() -> Unit = {
        ProgressHeader("عملکرد مهارت‌ها", "بر اساس نتیجه‌های واقعی")
    }

    /**
     * 20dp spacer item for the end of the list, 4dp shorter than resetSpacerItem.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
