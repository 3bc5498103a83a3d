/*
 * Holds fixed composable lambdas for the home screen: list items, card bodies, button labels, and
 * the review dialog's title and field labels. Each is stored once as a val, so every use shares
 * one instance. None of them read outside state. The receiver type marks where each fits:
 * LazyItemScope lambdas are list items, ColumnScope ones are Card bodies, RowScope ones are button
 * contents, and the plain ones fill title or label slots.
 */
package com.example.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.navySurface
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Shared, non-capturing composable lambdas used by the home screen.
internal object ComposableSingletonsHomeScreenKt {
    /**
     * Leaves an 18 dp gap above the first list item; the bottom spacer leaves 22 dp.
     */
    internal val topSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(18.dp))
    }

    /**
     * The Row fills the whole card, and SpaceBetween pushes the icon and the label to opposite
     * edges.
     */
    internal val menuCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            Modifier.fillMaxSize().padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Positional arguments are the vector, the content description, the modifier and the
            // tint.
            Icon(
                Icons.Default.Menu,
                "منوی حساب کاربری",
                Modifier.size(27.dp),
                Color.White,
            )
            Text("منو", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        }
    }

    /**
     * Crop scales the image to cover the whole card while keeping its proportions, and cuts off
     * whatever overflows.
     */
    internal val heroImageContent: @Composable ColumnScope.() -> Unit = {
        Image(
            painterResource(R.drawable.home_journey_hero),
            "هر روز یک قدم نزدیک\u200cتر به Band هدفت",
            Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }

    /**
     * Object properties initialize in declaration order, so heroImageContent must stay declared
     * above this val. aspectRatio sets height to width divided by 2.115: a 360 dp wide list gives
     * a card about 170 dp tall. The shadow uses the same 25 dp corner shape as the card, so it
     * follows the rounded edges.
     */
    internal val heroCardItem: @Composable LazyItemScope.() -> Unit = {
        Card(
            Modifier.fillMaxWidth().aspectRatio(2.115f).shadow(elevation = 14.dp, shape = RoundedCornerShape(25.dp)),
            RoundedCornerShape(25.dp),
            colors = CardDefaults.cardColors(containerColor = navySurface),
            content = heroImageContent,
        )
    }

    /**
     * A white, bold, 10 sp label for a button.
     */
    internal val targetBandPathButtonContent: @Composable RowScope.() -> Unit = {
        Text("دیدن مسیر Band هدفم", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * fillMaxWidth is what lets TextAlign.Center centre the title across the list; at content
     * width, centring has no visible effect.
     */
    internal val whereToStartTitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "امروز از کجا شروع کنیم؟",
            Modifier.fillMaxWidth(),
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Wraps the review prompt composable so it can be placed as a list item.
     */
    internal val reviewPromptItem: @Composable LazyItemScope.() -> Unit = {
        BandivoReviewPromptV5474()
    }

    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(22.dp))
    }

    internal val submitReviewButtonContent: @Composable RowScope.() -> Unit = {
        Text("ثبت نظر", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * It uses the secondary text colour without bold weight, unlike the submit label.
     */
    internal val laterButtonContent: @Composable RowScope.() -> Unit = {
        Text("بعداً", color = textSecondary, fontSize = 10.sp)
    }

    /**
     * Plain lambdas with no receiver fit slot parameters such as a dialog title or a text field
     * label.
     */
    internal val reviewDialogTitle: @Composable () -> Unit = {
        Text("تجربه\u200cات از Bandivo")
    }

    internal val nameLabel: @Composable () -> Unit = {
        Text("نام")
    }

    internal val reviewLabel: @Composable () -> Unit = {
        Text("نظر")
    }

    /**
     * No colour or size is set, so the label takes the surrounding default text style.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text("انصراف")
    }
}
