/*
 * Builds a performance analysis on the device from graded answer rows, with no network call. Rows
 * are grouped by questionType into (type, correct, count) triples, which pick the best and weakest
 * types. The correct and blank counts and the integer score then choose which Persian sentences go
 * into the strengths, weaknesses and next-step lists, and which level label goes into the summary.
 * The result is always flagged as an offline fallback.
 */
package com.example.data.remote

import com.example.data.model.IeltsSkill
import com.example.data.report.ExamPerformanceAnalysis
import com.example.data.report.ReportAnswerRow

object LocalExamAnalyzer {
    fun analyze(skill: IeltsSkill, rows: List<ReportAnswerRow>): ExamPerformanceAnalysis {
        // The floor of 1 only prevents division by zero: empty rows give score 0 and the lowest
        // level, while the summary still prints 0 of 0.
        val total = rows.size.coerceAtLeast(1)
        val correct = rows.count { it.isCorrect }
        val unanswered = rows.count { it.userAnswer.isBlank() }
        // Integer percentage, truncated; for example 7 correct of 9 gives 700 / 9 = 77.
        val score = correct * 100 / total
        val byType = rows.groupBy { it.questionType }
            .map { (type, items) -> Triple(type, items.count { it.isCorrect }, items.size) }
        // Only types with at least one correct answer qualify, and ties keep the first group in
        // row order. A type can be both best and weakest.
        val bestType = byType.filter { it.second > 0 }.maxByOrNull { it.second.toFloat() / it.third.coerceAtLeast(1) }
        // Only types with a miss qualify; for example A at 3/4 = 0.75 and B at 1/5 = 0.2 makes B
        // the weakest.
        val weakType = byType.filter { it.second < it.third }.minByOrNull { it.second.toFloat() / it.third.coerceAtLeast(1) }

        // Empty lists here and in weaknesses are replaced by a single generic sentence, so neither
        // list is returned empty.
        val strengths = buildList {
            if (bestType != null) add("بهترین عملکرد در «${bestType.first}» با ${bestType.second} پاسخ صحیح از ${bestType.third} سؤال ثبت شد.")
            if (unanswered == 0) add("به همه سؤال‌ها پاسخ داده شده و سؤال بدون پاسخ باقی نمانده است.")
            if (score >= 70) add("دقت کلی $score٪ نشان می‌دهد پایه ${skill.titleFa} در این تمرین مناسب بوده است.")
        }.ifEmpty { listOf("آزمون کامل ثبت شده و اکنون الگوی خطاها برای مرور هدفمند در دسترس است.") }

        val weaknesses = buildList {
            if (weakType != null) add("در «${weakType.first}» فقط ${weakType.second} پاسخ از ${weakType.third} سؤال صحیح بوده و به تمرین بیشتری نیاز دارد.")
            if (unanswered > 0) add("$unanswered سؤال بدون پاسخ مانده؛ مدیریت زمان و انتقال پاسخ‌ها باید تقویت شود.")
            // This count includes blank answers that are not marked correct, so it can overlap the
            // unanswered sentence above.
            if (correct < rows.size) add("${rows.size - correct} پاسخ نادرست یا خالی ثبت شده است؛ توضیح همان سؤال‌ها را دوباره مرور کن.")
        }.ifEmpty { listOf("برای تثبیت نتیجه، همین سطح دقت را در یک آزمون زمان‌دار دیگر تکرار کن.") }

        // Two entries are unconditional, so this list is never empty and needs no fallback.
        val recommendations = buildList {
            if (weakType != null) add("ابتدا ۱۰ سؤال تازه از نوع «${weakType.first}» را بدون محدودیت زمان حل کن.")
            add("پاسخ‌های نادرست را با توضیح سؤال مقایسه و دلیل هر خطا را در یک جمله ثبت کن.")
            if (unanswered > 0) add("یک تمرین زمان‌دار انجام بده و برای پنج دقیقه پایانی زمان کنترل پاسخ‌ها کنار بگذار.")
            add("پس از مرور خطاها، یک آزمون ۴۰سؤالی دیگر انجام بده و درصدها را مقایسه کن.")
        }

        // Bands are 85 and up, 70–84, 50–69 and below 50; a score of 77 lands in the second band.
        val level = when {
            score >= 85 -> "بسیار قوی"
            score >= 70 -> "خوب"
            score >= 50 -> "متوسط"
            else -> "نیازمند تمرین هدفمند"
        }
        return ExamPerformanceAnalysis(
            summaryFa = "نتیجه این تمرین $correct از ${rows.size} (${score}٪) و سطح عملکرد $level است. این جمع‌بندی روی خود گوشی ساخته شده است.",
            strengthsFa = strengths,
            weaknessesFa = weaknesses,
            nextStepsFa = recommendations,
            usedOfflineFallback = true
        )
    }
}
