/*
 * Holds the fixed pieces of the learning screens as top-level composable lambdas. Each is created
 * once and then passed as the content of a button, card, lazy list item or other slot. The
 * receiver type of each value decides where it can be used. RowScope values fit button-style
 * content, LazyItemScope values fit item blocks of a lazy list, ColumnScope values fit card
 * content, and values with no receiver fit plain icon or text slots. None of them takes parameters
 * or reads app state, so each shows the same Persian text and styling every time. The colors such
 * as LearnPurple and the helpers SoftNote and PlacementFact are resolved from this same package.
 */
package com.example.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

/**
 * The Text sets no color, so it falls back to the local content color and the enclosing container
 * decides how it looks.
 */
internal val exitEducationButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("خروج از بخش آموزش", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/**
 * Centers a 27dp drawable in a Box. The contentDescription gives screen readers a label, which an
 * image-only control would otherwise lack.
 */
internal val settingsIconContent: @Composable (() -> Unit) = @Composable {
    Box(contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(id = R.drawable.learn_settings_gear),
            contentDescription = "تنظیمات",
            modifier = Modifier.size(27.dp)
        )
    }
}

/**
 * A lazy-list item holding a single SoftNote. Any styling comes from SoftNote, not from here.
 */
internal val placementHintNoteItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    SoftNote("بعد از تعیین سطح، Lumora خودش درس مناسب را انتخاب می‌کند.")
}

/**
 * Lays out three parts in one row: a round icon badge, a text column and a trailing chevron. The
 * 16dp padding sits inside the card, around the whole row.
 */
internal val skillsSuggestionCardContent: @Composable (ColumnScope.() -> Unit) = @Composable {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clip comes before the background so the fill follows the circle. If the order were
        // swapped, the LearnSurface color would paint the full 44dp square.
        Box(
            modifier = Modifier.size(44.dp).clip(CircleShape).background(LearnSurface),
            contentAlignment = Alignment.Center
        ) { Icon(imageVector = Icons.Default.AutoAwesome, contentDescription = null, tint = LearnPurple) }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column whatever width is left after the fixed parts. For
        // example, a 360dp card minus 32dp of padding leaves 328dp, and 328 − 44 − 12 − 18 = 254dp
        // for the three texts.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("پیشنهاد هوشمند Lumora", color = LearnMuted, fontSize = 10.sp)
            Text("مهارت‌ها همیشه باز هستند", color = LearnText, fontWeight = FontWeight.ExtraBold)
            Text("هر زمان بخواهی می‌توانی چهار مهارت را تمرین و ارزیابی کنی.", color = LearnMuted, fontSize = 11.sp)
        }
        // Icons.Default.KeyboardArrowLeft is not auto-mirrored, so it points left in both layout
        // directions. With Arrangement.Start in a right-to-left layout, it sits at the row's left
        // end.
        Icon(
            imageVector = Icons.Default.KeyboardArrowLeft,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = LearnPurple
        )
    }
}

/**
 * An explicit LearnPurple overrides the content color that the enclosing button would otherwise
 * supply.
 */
internal val retakePlacementButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("تعیین سطح دوباره", color = LearnPurple, fontWeight = FontWeight.Bold)
}

internal val largeSpacerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(30.dp))
}

/**
 * The text, a 10dp gap and the arrow sit side by side in the button's row. The arrow has no tint,
 * so it takes the button's content color just like the text.
 */
internal val startPlacementButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("شروع تعیین سطح", fontSize = 19.sp, fontWeight = FontWeight.Black)
    Spacer(modifier = Modifier.width(10.dp))
    Icon(imageVector = Icons.Default.KeyboardArrowLeft, contentDescription = null)
}

internal val continuePathButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ادامه مسیر من", fontWeight = FontWeight.Black)
}

/**
 * A small purple label, then a 30sp title, then body text. The 22sp line height on the 13sp body
 * spaces out its wrapped lines.
 */
internal val myPathHeaderItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text("مرحله‌به‌مرحله", color = LearnPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text("مسیر من", color = LearnText, fontSize = 30.sp, fontWeight = FontWeight.Black)
    Text("آموزش مرحله‌به‌مرحله جلو می‌رود؛ مهارت‌ها در تمام مسیر همیشه باز هستند.", color = LearnMuted, fontSize = 13.sp, lineHeight = 22.sp)
}

/**
 * Supplies only the padded column, for a Card that the caller builds. afterB2CardItem repeats the
 * same two texts inside its own Card, so any wording change must be made in both.
 */
internal val afterB2CardContent: @Composable (ColumnScope.() -> Unit) = @Composable {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("بعد از B2", color = LearnPurple, fontWeight = FontWeight.Black)
        Text("Lumora پیشنهاد می‌دهد Reading، Listening، Writing و Speaking را یکجا ارزیابی کنی. مهارت‌ها از روز اول هم باز هستند.", color = LearnMuted, fontSize = 12.sp, lineHeight = 21.sp)
    }
}

/**
 * A self-contained list item that builds its own Card with 22dp corners and a LearnSoft fill
 * around the same content as afterB2CardContent.
 */
internal val afterB2CardItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Card(
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = LearnSoft),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("بعد از B2", color = LearnPurple, fontWeight = FontWeight.Black)
            Text("Lumora پیشنهاد می‌دهد Reading، Listening، Writing و Speaking را یکجا ارزیابی کنی. مهارت‌ها از روز اول هم باز هستند.", color = LearnMuted, fontSize = 12.sp, lineHeight = 21.sp)
        }
    }
}

internal val pathSpacerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val lessonsHeaderItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text("درس‌های من", color = LearnPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    // The day count is written into the text, not computed. It equals the two counts on the next
    // line: 105 main lessons + 90 reviews = 195. A change to either count must be made in both
    // texts.
    Text("۱۹۵ روز آموزش A1 تا B2", color = LearnText, fontSize = 27.sp, fontWeight = FontWeight.Black)
    Text("۱۰۵ درس اصلی + ۹۰ مرور تثبیتی", color = LearnMuted, fontSize = 12.sp)
}

internal val lessonsSpacerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val skillsHeaderItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text("تمرین و ارزیابی", color = LearnPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text("مهارت‌ها", color = LearnText, fontSize = 30.sp, fontWeight = FontWeight.Black)
    // The word Skills is kept in Latin script inside the Persian sentence. In a bidirectional line
    // it can reorder visually, so the wording should be checked on screen after edits.
    Text("هر چهار مهارت از روز اول باز هستند. برای آزمون‌ها و ارزیابی‌های اصلی وارد Skills لومورا شو.", color = LearnMuted, fontSize = 13.sp, lineHeight = 22.sp)
}

internal val openSkillsButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ورود به Skills لومورا", fontWeight = FontWeight.Black)
}

internal val progressHeaderItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text("پیشرفت من", color = LearnPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text("پیشرفت", color = LearnText, fontSize = 30.sp, fontWeight = FontWeight.Black)
}

internal val progressSpacerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(20.dp))
}

/**
 * AutoMirrored.Filled.ArrowBack flips under a right-to-left layout, unlike the chevrons above. The
 * same icon with the same description is repeated in lessonBackIconContent and
 * placementBackIconContent.
 */
internal val settingsBackIconContent: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "برگشت",
        tint = LearnPurple
    )
}

/**
 * Plain text with no styling, so the slot it is passed to decides its look.
 */
internal val nameLabelContent: @Composable (() -> Unit) = @Composable {
    Text("نام")
}

internal val saveButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ذخیره", fontWeight = FontWeight.Black)
}

internal val resetPathButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    // LearnRed sets this reset action apart from the neutral buttons in the same settings area.
    Text("بازنشانی مسیر آموزش", color = LearnRed)
}

internal val lessonBackIconContent: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "برگشت",
        tint = LearnPurple
    )
}

internal val examplesHeaderItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text("مثال‌ها", color = LearnText, fontSize = 19.sp, fontWeight = FontWeight.Black)
}

internal val startPracticeButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("شروع تمرین", fontWeight = FontWeight.Black)
}

internal val lessonSpacerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val retryButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("تلاش دوباره")
}

internal val backToLessonsButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("بازگشت به درس‌ها")
}

internal val placementBackIconContent: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "برگشت",
        tint = LearnPurple
    )
}

/**
 * An 82dp tile clipped to 26dp corners before it is filled with LearnSoft. The "Aa" text is
 * centered by the Box's contentAlignment.
 */
internal val placementBadgeItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Box(
        modifier = Modifier.size(82.dp).clip(RoundedCornerShape(26.dp)).background(LearnSoft),
        contentAlignment = Alignment.Center
    ) { Text("Aa", color = LearnPurple, fontSize = 30.sp, fontWeight = FontWeight.Black) }
}

/**
 * Two centered texts. The 38sp line height gives wrapped lines of the 28sp heading room to
 * breathe. The 10dp top padding on the second text separates it from the heading.
 */
internal val placementIntroItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(
        "از جایی شروع کن که واقعاً مناسب توست.",
        color = LearnText,
        fontSize = 28.sp,
        fontWeight = FontWeight.Black,
        textAlign = TextAlign.Center,
        lineHeight = 38.sp
    )
    Text(
        "سؤال‌ها بر اساس پاسخ‌هایت آسان‌تر یا سخت‌تر می‌شوند. آزمون تعداد سؤال ثابتی ندارد و معمولاً حدود ۳۰ دقیقه طول می‌کشد.",
        modifier = Modifier.padding(top = 10.dp),
        color = LearnMuted,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 23.sp
    )
}

/**
 * A column spaced 12dp between its facts, for a Card that the caller builds.
 * placementFactsCardItem repeats the same facts inside its own bordered Card.
 */
internal val placementFactsCardContent: @Composable (ColumnScope.() -> Unit) = @Composable {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The arguments are positional: icon, then English title, then Persian subtitle. Swapping
        // the two strings would swap their roles.
        PlacementFact(
            Icons.Default.AutoStories,
            "Reading & Language",
            "درک مطلب، واژگان و ساختار"
        )
        PlacementFact(Icons.Default.Headphones, "Listening", "درک اطلاعات و منظور گوینده")
    }
}

/**
 * Builds its own Card with 20dp corners, a LearnSurface fill and a 1dp LearnBorder outline, around
 * the same facts as placementFactsCardContent.
 */
internal val placementFactsCardItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = LearnSurface),
        border = BorderStroke(1.dp, LearnBorder),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PlacementFact(
                Icons.Default.AutoStories,
                "Reading & Language",
                "درک مطلب، واژگان و ساختار"
            )
            PlacementFact(
                Icons.Default.Headphones,
                "Listening",
                "درک اطلاعات و منظور گوینده"
            )
        }
    }
}

internal val placementDisclaimerItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
    SoftNote("این تعیین سطح تألیفی Lumora است و آزمون رسمی Cambridge یا IELTS نیست.")
}

/**
 * The same label as startPlacementButtonContent, but without the 19sp size and the trailing arrow.
 */
internal val startPlacementShortButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("شروع تعیین سطح", fontWeight = FontWeight.Black)
}

internal val soundClearButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("صدا واضح است", fontWeight = FontWeight.Black)
}

/**
 * Unstyled text, so the field it sits in supplies the placeholder's color and type.
 */
internal val answerPlaceholderContent: @Composable (() -> Unit) = @Composable {
    Text("پاسخ را بنویس…")
}

internal val submitAnswerButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ثبت پاسخ")
}

internal val dontKnowButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    // LearnMuted marks this as the secondary choice next to the submit button, whose text keeps
    // the button's default content color.
    Text("نمی‌دانم", color = LearnMuted)
}

internal val continueButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ادامه")
}

internal val buildPathButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text("ساخت مسیر من", fontWeight = FontWeight.Black)
}

internal val repeatPlacementButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    // Muted like dontKnowButtonContent, so that repeating the placement reads as the lesser option
    // next to building the path.
    Text("تکرار تعیین سطح", color = LearnMuted)
}
