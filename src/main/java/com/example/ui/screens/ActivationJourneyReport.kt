/*
 * Builds the final report shown after the speaking, listening and reading exercises, and supplies
 * JourneyCard, the white card that wraps each step. fullReportContent reads only its parameters:
 * the optional speaking evaluation, the two answer flags with their chosen indices, the speaking
 * duration and a combined correct count. From these it draws score cards, three analysis sections,
 * a next-step checklist and two account buttons. Only indices are passed in, so the option lists
 * used to look up the chosen answers must keep the same order as the lists shown during the
 * exercises.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.data.remote.SpeakingEvaluation

/**
 * Red and RedSoft colour only the notice that replaces the Speaking analysis when no evaluation is
 * available.
 */
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)

/**
 * Emits its children straight into the caller's layout with no container of its own, so the caller
 * decides how they stack. readingListeningCorrect is taken as given and is not recomputed from
 * listeningCorrect and readingCorrect, so the caller must keep them consistent; for example, two
 * true flags should come with a count of 2.
 */
@Composable
internal fun fullReportContent(
    evaluation: SpeakingEvaluation?,
    listeningCorrect: Boolean,
    listeningIndex: Int,
    readingCorrect: Boolean,
    readingIndex: Int,
    onCreateAccount: () -> Unit,
    onLogin: () -> Unit,
    speakingSeconds: Int,
    readingListeningCorrect: Int,
) {
    SkillHero("✓", "گزارش کامل", "نتیجه سه تمرین و قدم بعدی تو")
    Row(Modifier.fillMaxWidth().padding(top = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        // Equal weights give both score cards the same width. A missing evaluation shows a
        // placeholder instead of a band.
        ReportScore("Speaking", evaluation?.let { "Band ${bandText(it.overallBand)}" } ?: "ناموجود", "${speakingSeconds.fa()} ثانیه", Modifier.weight(1f))
        // The total is fixed at two because there is one Listening and one Reading question.
        // readingListeningCorrect should be 0 to 2.
        ReportScore("درک مطلب", "${readingListeningCorrect.fa()} از ۲", "Listening + Reading", Modifier.weight(1f))
    }
    ReportHeading("۱. تحلیل Speaking")
    // With no evaluation, the Speaking section shows a red notice instead of the analysis, and the
    // checklist below has no Speaking item because weakest is then null.
    if (evaluation != null) SpeakingAnalysis(evaluation) else InfoBox("تحلیل صوتی این بار کامل نشد؛ بعد از ساخت حساب می‌توانی دوباره پاسخ را ضبط و ارزیابی کنی.", RedSoft, Red)
    ReportHeading("۲. نتیجه Listening")
    // An out-of-range listeningIndex yields an empty chosen answer instead of throwing. The list
    // order must match the option indices used when answering.
    AnswerReport(listeningCorrect, listOf("10:06", "10:20", "10:26").getOrNull(listeningIndex).orEmpty(), "10:20", if (listeningCorrect) "جزئیات زمان را درست تشخیص دادی. در Listening، قبل از پخش روی نوع اطلاعات موردنیاز—اینجا زمان—تمرکز کن." else "پاسخ درست 10:20 بود. دفعه بعد اعداد مشابه را یادداشت کن و پیش از انتخاب، تفاوت دقیقه‌ها را دوباره بررسی کن.")
    ReportHeading("۳. نتیجه Reading")
    // This follows the same rule as Listening: indices map to this list's order, and unknown
    // indices show as empty.
    AnswerReport(readingCorrect, listOf("Bring books back by Friday afternoon", "Borrow extra books for the weekend", "Visit the library on Saturday").getOrNull(readingIndex).orEmpty(), "Bring books back by Friday afternoon", if (readingCorrect) "مهلت Friday before 5 p.m. را درست به Friday afternoon تبدیل کردی؛ این همان مهارت paraphrase در Reading است." else "متن می‌گوید کتاب‌ها باید پیش از ساعت ۵ عصر جمعه برگردانده شوند. کلید حل، تطبیق before 5 p.m. با Friday afternoon بود.")
    ReportHeading("پیشنهاد مسیر بعدی")
    // Lowest-scoring speaking criterion, suggested as the first exercise
    val weakest = evaluation?.let { listOf("روانی و انسجام" to it.fluencyCoherenceBand, "واژگان" to it.lexicalResourceBand, "گرامر" to it.grammaticalRangeAccuracyBand, "تلفظ" to it.pronunciationBand).minByOrNull { item -> item.second }?.first }
    // weakest comes from minByOrNull, which keeps the first of equal lowest bands, so ties go to
    // the earlier criterion. For example, bands of 6.0, 5.5, 5.5 and 7.0 pick the vocabulary
    // entry. Checklist items keep the order in which they are added.
    MiniChecklist(buildList {
        if (weakest != null) add("تمرین اول پیشنهادی: تقویت $weakest در Speaking")
        if (!listeningCorrect) add("یک تمرین تشخیص عدد و زمان در Listening")
        if (!readingCorrect) add("یک تمرین paraphrase و deadline در Reading")
        // This longer-practice item appears only when both answers were right; each wrong answer
        // adds its own drill instead.
        if (listeningCorrect && readingCorrect) add("تمرین‌های طولانی‌تر برای حفظ دقت زیر فشار زمان")
        // This item is always added, so the checklist is never empty.
        add("ثبت پیشرفت و مقایسه گزارش‌های بعدی در Prepwise")
    })
    // The disclaimer is always shown, whether or not a speaking evaluation exists.
    InfoBox("این گزارش شروع سریع است، نه تعیین سطح رسمی یا نتیجه آزمون IELTS.", Color(0xFFFFF7E7), Color(0xFF8A5A00))
    // The report does not navigate by itself; account creation and login happen only through these
    // two callbacks.
    PrimaryButton("ساخت حساب و ادامه رایگان", onClick = onCreateAccount)
    SecondaryButton("ورود به حساب موجود", onLogin)
}

/**
 * Every step card shares the same full width, corner radius, elevation and border, so each step of
 * the journey looks alike.
 */
@Composable
internal fun JourneyCard(content: @Composable () -> Unit) {
    // Content is stacked in a padded Column, so callers emit children vertically.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 7.dp),
        border = BorderStroke(1.dp, Color(0xFFE8E4F1)),
    ) { Column(Modifier.padding(22.dp)) { content() } }
}
