/*
 * Holds reusable composable lambdas that fill the content slots of cards and buttons on the store
 * subscription screen. Each one draws fixed Persian text and takes no parameters or state. The
 * lambdas with a ColumnScope receiver serve as card bodies, the RowScope ones serve as button
 * contents, and one plain lambda fills a label slot. The comparison card builds its two inner
 * cards from two other fields of this object. All colors come from the theme values accentTeal,
 * textPrimary and textSecondary, so changing the theme recolors every piece.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentTeal
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Shared composable contents used by the store subscription screen.
internal object ComposableSingletonsStoreSubscriptionScreenKt {

    // Comparison card: free plan versus full path.
    val freeOrFullCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.End
        ) {
            // The text fills the width, so the column's End alignment has no effect on it.
            // TextAlign.Right pins it to the right edge whatever the layout direction is.
            Text(
                text = "رایگان یا مسیر کامل؟",
                modifier = Modifier.fillMaxWidth(),
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Right
            )
            // This lambda reads freeTierColumnContent when it is composed, not while the object
            // initializes, so it works even though that field is declared further down. Copying
            // the field into another val initializer above its declaration would capture null
            // instead.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.72f)),
                border = BorderStroke(1.dp, textSecondary.copy(alpha = 0.12f)),
                content = freeTierColumnContent
            )
            // The teal tint (0.11 alpha) and stronger teal border (0.26 alpha) set the full-path
            // card apart from the near-white free card above it.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(containerColor = accentTeal.copy(alpha = 0.11f)),
                border = BorderStroke(1.dp, accentTeal.copy(alpha = 0.26f)),
                content = fullPathColumnContent
            )
        }
    }

    /**
     * This is the body of the free-plan card in the comparison. Its 12.dp padding and 5.dp spacing
     * are tighter than the outer 15.dp and 10.dp, so it sits visually inside the parent card.
     */
    val freeTierColumnContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.End
        ) {
            // The title uses the primary color, while the feature line below uses the secondary
            // color to mark it as detail text.
            Text(
                text = "نسخه رایگان دائمی",
                modifier = Modifier.fillMaxWidth(),
                color = textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Right
            )
            // All the features share one string separated by bullets rather than one Text per
            // item. The 17.sp line height keeps the lines readable when this 10.sp text wraps.
            Text(
                text = "واژگان و لایتنر  •  آموزش پایه  •  گزارش پایه پیشرفت",
                modifier = Modifier.fillMaxWidth(),
                color = textSecondary,
                fontSize = 10.sp,
                textAlign = TextAlign.Right,
                lineHeight = 17.sp
            )
        }
    }

    /**
     * This is the body of the full-path card. It has the same layout as the free column, but the
     * colors are swapped: the title is teal and the feature line is primary.
     */
    val fullPathColumnContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.End
        ) {
            // A teal title matches the teal-tinted card it is placed in.
            Text(
                text = "مسیر کامل Band هدف",
                modifier = Modifier.fillMaxWidth(),
                color = accentTeal,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Right
            )
            // The bullet-separated string wraps like the free-tier line, using the same 17.sp line
            // height.
            Text(
                text = "آزمون کامل چهار مهارت  •  ارزیابی هوشمند  •  برنامه شخصی  •  Bandivo Twin",
                modifier = Modifier.fillMaxWidth(),
                color = textPrimary,
                fontSize = 10.sp,
                textAlign = TextAlign.Right,
                lineHeight = 17.sp
            )
        }
    }

    // Online payment steps.
    val paymentStepsCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(17.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // PaymentStep receives the step number as a Persian digit string and the step text
            // separately. The three calls run top to bottom in the order written.
            PaymentStep("۱", "بسته اشتراک را انتخاب کنید و «پرداخت آنلاین» را بزنید.")
            // This is the second step, the bank payment page.
            PaymentStep("۲", "پرداخت را در صفحه امن بانکی تکمیل کنید.")
            // This is the third step, returning to the app after payment.
            PaymentStep("۳", "به باندیو برگردید؛ وضعیت حساب خودکار تازه‌سازی و اشتراک فعال می‌شود.")
        }
    }

    // Subscription benefits card.
    val featuresCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.End
        ) {
            // This card adds nothing inside a Card itself, so the caller supplies the card around
            // this ColumnScope content.
            Text(
                text = "همه ابزارهای اصلی مسیر IELTS در یک برنامه",
                modifier = Modifier.fillMaxWidth(),
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Right
            )
            // The subtitle is teal and bold at 10.sp, which places it between the title and the
            // list below.
            Text(
                text = "یک مسیر روشن و شخصی‌سازی‌شده برای رسیدن به نمره هدف",
                modifier = Modifier.fillMaxWidth(),
                color = accentTeal,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Right
            )
            // The benefit lines sit on a rounded, 0.62-alpha white panel. The background is
            // applied before the padding, so it covers the padded area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.62f), RoundedCornerShape(15.dp))
                    .padding(horizontal = 13.dp, vertical = 11.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Each benefit starts with a check mark inside its string. Every line uses the
                // same secondary color and 11.sp size.
                Text(
                    text = "✓  تحلیل هوشمند Writing و Speaking",
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Right
                )
                // This benefit is the daily plan tied to the target Band.
                Text(
                    text = "✓  برنامه روزانه متناسب با Band هدف",
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Right
                )
                // This benefit is four-skill practice.
                Text(
                    text = "✓  تمرین کامل چهار مهارت آیلتس",
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Right
                )
                // This is the last benefit line, progress reporting. To add a benefit, append
                // another Text here in the same style.
                Text(
                    text = "✓  گزارش پیشرفت و اصلاح مسیر",
                    modifier = Modifier.fillMaxWidth(),
                    color = textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Right
                )
            }
        }
    }

    /**
     * The icon has a null contentDescription because the text beside it already names the action.
     * The 4.dp Spacer separates the icon from the text within the button's row.
     */
    val refreshSubscriptionButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = null, tint = accentTeal)
        Spacer(Modifier.width(4.dp))
        Text(text = "به‌روزرسانی اشتراک", color = accentTeal)
    }

    /**
     * This has the same icon, spacer and text layout as the refresh button, but in the secondary
     * color to give it less emphasis.
     */
    val supportButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.SupportAgent, contentDescription = null, tint = textSecondary)
        Spacer(Modifier.width(4.dp))
        Text(text = "پشتیبانی", color = textSecondary)
    }

    /**
     * This button is text only and uses teal to match the other primary-colored actions.
     */
    val continueFreeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "بازگشت و ادامه نسخه رایگان", color = accentTeal)
    }

    /**
     * The logout text uses the secondary color, the least prominent action.
     */
    val logoutButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "خروج از حساب", color = textSecondary)
    }

    /**
     * The label has a plain receiver and sets no color, so it takes its style from whatever slot
     * it is passed into.
     */
    val discountCodeLabel: @Composable () -> Unit = {
        Text("کد تخفیف")
    }
}
