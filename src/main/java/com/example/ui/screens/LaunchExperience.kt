/*
 * Shows an animated splash logo and then, when showOnboarding is true, steps through a fixed list
 * of onboarding pages. A LaunchedEffect runs the logo animation, then sets splashDone. Until that
 * point, or for the whole time when onboarding is off, the splash layout is shown and the function
 * returns early. When onboarding is off, the effect itself calls onFinished after the animation.
 * Otherwise onFinished is called only by a skip button or by the last page's button, and a
 * saveable index moves through the pages.
 */
package com.example.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.BandivoLogo
import com.example.ui.theme.accentTeal
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Fixed page order for onboarding. The size of this list sets the number of dots and which index
 * counts as last.
 */
private val onboardingPages = listOf(
    OnboardingPage(
        title = "آزمون کامل چهار مهارت",
        description = "از این بخش نوع آزمون را انتخاب می‌کنی و وارد مسیر تخصصی Listening، Reading، Writing یا Speaking می‌شوی.",
        icon = Icons.Default.AutoStories,
        accent = Color(0xFF3F51B5),
        cardTitle = "Listening",
        cardText = "هر آزمون Listening به پارت‌های واقعی تقسیم شده است؛ صوت را پخش می‌کنی، پاسخ‌ها را ثبت می‌کنی و در پایان نتیجه را مرور می‌کنی."
    ),
    OnboardingPage(
        title = "ارزیابی هوشمند",
        description = "برای Task 1 و Task 2 سوال، تصویر یا نمودار را می‌بینی، پاسخ را در همان محیط می‌نویسی و از تصحیح هوشمند استفاده می‌کنی.",
        icon = Icons.Default.AutoAwesome,
        accent = Color(0xFF00897B),
        cardTitle = "Speaking",
        cardText = "سوال ممتحن را می‌شنوی، پاسخ خودت را ضبط می‌کنی، نمونه پاسخ‌های Band مختلف را می‌بینی و بازخورد AI می‌گیری."
    ),
    OnboardingPage(
        title = "برنامه شخصی",
        description = "صفحه خانه خلاصه‌ای از برنامه امروز، مسیر هر مهارت، پیشنهاد شخصی AI Coach و مرور واژگان را در یک جا نشان می‌دهد.",
        icon = Icons.Default.EventNote,
        accent = Color(0xFF7E57C2),
        cardTitle = "Bandivo Twin و تشخیص AI",
        cardText = "Twin با استفاده از نتایج واقعی تو، یک تصویر زنده از Band تقریبی، نقاط قوت، اولویت رشد و ماموریت‌های روزانه می‌سازد."
    )
)

/**
 * The splash logo, then on the first run the onboarding pages. Skipping at any point, or the last
 * page's button, calls onFinished.
 */
@Composable
fun LaunchExperience(showOnboarding: Boolean, onFinished: () -> Unit) {
    // Saved across recreation, so a rotation during onboarding does not bring the splash layout
    // back.
    var splashDone by rememberSaveable { mutableStateOf(false) }
    // The logo starts at 72% scale. The Animatable is remembered, not saved, so it starts again
    // from 0.72 in a new composition.
    val logoScale = remember { Animatable(0.72f) }
    // The steps run in order: splashDone becomes true only after animatePremiumSplashLogo returns,
    // and onFinished is called only after that.
    LaunchedEffect(Unit) {
        animatePremiumSplashLogo(logoScale)
        splashDone = true
        // When onboarding is off, this is the only call to onFinished. Until the caller reacts,
        // the splash layout stays on screen.
        if (!showOnboarding) onFinished()
    }
    // Keeping the splash layout when onboarding is off means no onboarding page is drawn between
    // the end of the animation and onFinished.
    if (!splashDone || !showOnboarding) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF160820), Color(0xFF3A165E))))
                .safeDrawingPadding()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Reading logoScale.value here makes the splash recompose on each animation frame as
            // the scale changes.
            BandivoLogo(96.dp, Modifier.scale(logoScale.value))
            Spacer(Modifier.height(18.dp))
            Text("باندیو", color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Black)
            Text("آزمون کامل چهار مهارت  •  ارزیابی هوشمند  •  برنامه شخصی  •  Bandivo Twin", color = Color.White.copy(alpha = 0.75f), fontSize = 12.sp, textAlign = TextAlign.Center)
            // Skip appears only when onboarding would follow. The effect never calls onFinished in
            // that case, so this button and the onboarding buttons are the only exits.
            if (showOnboarding) TextButton(onClick = onFinished, content = skipButtonLabelLight)
        }
        // Returning here means the page index state below is created only once the onboarding
        // pages are shown.
        return
    }
    var index by rememberSaveable { mutableIntStateOf(0) }
    // index never goes past lastIndex, because the last page's button calls onFinished instead of
    // incrementing.
    val page = onboardingPages[index]
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFFDFBFF))
            .safeDrawingPadding()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onFinished, content = skipButtonLabelGray)
        }
        // This spacer and the one after the card have equal weights. Together they centre the
        // icon, text and card vertically between the skip row and the bottom controls.
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(page.accent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(page.icon, null, tint = page.accent, modifier = Modifier.size(46.dp))
        }
        Spacer(Modifier.height(22.dp))
        Text(page.title, color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
        Spacer(Modifier.height(10.dp))
        Text(page.description, color = textSecondary, fontSize = 14.sp, lineHeight = 24.sp, textAlign = TextAlign.Center)
        Spacer(Modifier.height(20.dp))
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = page.accent.copy(alpha = 0.08f))) {
            Column(Modifier.padding(16.dp)) {
                Text(page.cardTitle, color = page.accent, fontWeight = FontWeight.Bold)
                Text(page.cardText, color = textPrimary, fontSize = 12.sp, lineHeight = 20.sp)
            }
        }
        Spacer(Modifier.weight(1f))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The current page's dot is an 18×7dp pill in the page accent, and the other dots are
            // 7×7dp circles. For example, index 1 widens the middle dot.
            onboardingPages.indices.forEach { dot ->
                Box(
                    Modifier
                        .size(if (dot == index) 18.dp else 7.dp, 7.dp)
                        .clip(CircleShape)
                        .background(if (dot == index) page.accent else softPurple.copy(alpha = 0.3f))
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        // With three pages, index 2 is last. The button then reads "start", turns accentTeal and
        // calls onFinished.
        val last = index == onboardingPages.lastIndex
        Button(
            onClick = { if (last) onFinished() else index++ },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = if (last) accentTeal else primaryBlue)
        ) {
            Text(if (last) "شروع" else "بعدی", color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
