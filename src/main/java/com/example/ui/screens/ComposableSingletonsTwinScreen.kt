/*
 * Fixed composable lambdas for the twin screen: spacers, icons, section titles, a syncing card and
 * an empty-data card, none taking parameters or reading state. Values with a LazyItemScope
 * receiver can only be invoked inside lazy-list item blocks, and ColumnScope values fill a Card's
 * content slot. Icon values have no receiver, so they fit plain composable slots.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cardBorder
import com.example.ui.theme.navySurface
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Because of the LazyItemScope receiver, this 12 dp vertical gap can only be invoked inside a
 * lazy-list item block.
 */
val spacer12: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(12.dp)) }

/**
 * A content description is set here, so accessibility services announce this icon; refreshIcon
 * passes null instead and is treated as decorative.
 */
val backArrowIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "بازگشت",
        tint = textPrimary,
    )
}

// Progress row shown inside the syncing card.
val syncingRowContent: @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No progress value is passed, so the indicator spins indefinitely rather than showing a
        // fraction.
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = Color(0xFF9B7BFF),
            strokeWidth = 3.dp,
        )
        // Inside a Row, this square spacer acts as a 10 dp horizontal gap between indicator and
        // text.
        Spacer(modifier = Modifier.size(10.dp))
        // The status text is a hardcoded literal, not a string resource.
        Text("در حال همگام‌سازی و تحلیل نتایج…", color = textPrimary, fontSize = 11.sp)
    }
}

/**
 * The card gets syncingRowContent as its ColumnScope content, and unlike noPersonalDataCard it has
 * no border.
 */
val syncingCard: @Composable LazyItemScope.() -> Unit = {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface),
        content = syncingRowContent,
    )
}

val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, contentDescription = null, tint = Color(0xFFC4A7FF))
}

/**
 * The title pair mixes Persian and English literals.
 */
val diagnosisSectionTitle: @Composable LazyItemScope.() -> Unit = { SectionTitle("تشخیص AI Twin", "Evidence-based") }

val repeatedIssuesSectionTitle: @Composable LazyItemScope.() -> Unit = { SectionTitle("مشکل‌های پرتکرار من", "از سابقه واقعی آزمون‌ها") }

/**
 * With 9 sp text and 16 sp line height, the wrapped lines are widely spaced, and the padding
 * applies to the text inside the card.
 */
val noPersonalDataText: @Composable ColumnScope.() -> Unit = {
    Text("هنوز الگوی مشخصی پیدا نشده. با ثبت چند سؤال و ارزیابی بیشتر، Twin دقیقاً نوع سؤال یا معیار ضعیف را اینجا نشان می‌دهد.", modifier = Modifier.padding(14.dp), color = textSecondary, fontSize = 9.sp, lineHeight = 16.sp)
}

/**
 * It uses the same shape and container colour as syncingCard, plus a 1 dp cardBorder outline.
 */
val noPersonalDataCard: @Composable LazyItemScope.() -> Unit = {
    Card(shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = navySurface), border = BorderStroke(1.dp, cardBorder), content = noPersonalDataText)
}

val bandMenuSectionTitle: @Composable LazyItemScope.() -> Unit = { SectionTitle("منو یک Band بالاتر ببر", "مأموریت‌های AI امروز") }

/**
 * This is a bare text item with no card around it.
 */
val personalMissionText: @Composable LazyItemScope.() -> Unit = { Text("برای مأموریت شخصی، Twin به داده بیشتری نیاز دارد.", color = textSecondary, fontSize = 9.sp) }

val bandTargetSectionTitle: @Composable LazyItemScope.() -> Unit = { SectionTitle("مسیر تا Band هدف", "بر اساس هدفی که در پروفایل انتخاب کردی") }

/**
 * It gives twice the 12 dp gap of spacer12.
 */
val spacer24: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(24.dp)) }
