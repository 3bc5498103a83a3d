/*
 * Lays out an exam practice report as a multi-page PDF with A4 point dimensions and writes it to a
 * content URI. write builds a private Writer, calls render, copies the finished document into the
 * output stream, and closes the document in every case. Writer keeps one open page and a running
 * baseline y. Each drawing helper calls ensureSpace before painting, which finishes the current
 * page with a footer and starts a new page when the next block would cross the bottom margin. Text
 * is split into lines by wrap using Paint.breakText.
 */
package com.example.util

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import com.example.data.report.ExamPdfReport
import java.io.IOException
import kotlin.math.max

/** Renders an [ExamPdfReport] into a PDF document and writes it to a content URI. */
object ExamPdfExporter {
    /**
     * Page size is in PDF points; MARGIN applies to every edge and is also the first baseline on
     * each page.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 42f

    /**
     * Layout runs before the stream is opened. A null stream from the resolver becomes an
     * IOException, and the finally block closes the document whether writing succeeded or threw.
     */
    fun write(context: Context, uri: Uri, report: ExamPdfReport) {
        val writer = Writer(report)
        try {
            writer.render()
            context.contentResolver.openOutputStream(uri)?.use { stream -> writer.document.writeTo(stream) }
                ?: throw IOException("مسیر ذخیره PDF در دسترس نیست.")
        } finally {
            writer.close()
        }
    }

    private class Writer(private val report: ExamPdfReport) {
        val document = PdfDocument()
        /**
         * The page being drawn, or null between finishPage and the next newPage; drawing helpers
         * require it to be non-null.
         */
        private var page: PdfDocument.Page? = null
        private var pageNumber = 0
        /**
         * Baseline of the next text line, measured down from the page top; newPage resets it to
         * MARGIN.
         */
        private var y = MARGIN

        private val body = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(29, 39, 54)
            textSize = 9.5f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        /**
         * Each Paint copy inherits body's settings and changes only what its apply block sets;
         * title starts from heading instead.
         */
        private val small = Paint(body).apply {
            textSize = 8f; color = Color.rgb(77, 91, 110)
        }
        private val heading = Paint(body).apply {
            textSize = 14f; color = Color.rgb(18, 113, 125); typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        private val title = Paint(heading).apply {
            textSize = 20f; color = Color.rgb(18, 43, 70)
        }
        private val positive = Paint(body).apply { color = Color.rgb(23, 128, 87); typeface = Typeface.DEFAULT_BOLD }
        private val negative = Paint(body).apply { color = Color.rgb(190, 86, 44); typeface = Typeface.DEFAULT_BOLD }

        /**
         * Call once, before writeTo: it opens the first page itself and finishes the last one at
         * the end.
         */
        fun render() {
            newPage()
            drawText("IELTS Practice Report", title, rtl = false, lineGap = 6f)
            drawText(report.title, heading, rtl = false)
            // When scoreLabel is null the line falls back to the raw score over the total.
            drawText(
                "Skill: ${report.skill.titleEn}    ${report.scoreLabel ?: "Score: ${report.score}/${report.total}"}",
                body,
                rtl = false,
            )
            drawText("گزارش تمرینی است و نمره رسمی IELTS محسوب نمی‌شود.", small, rtl = true)
            separator()

            drawSection("AI performance analysis • تحلیل هوشمند")
            if (report.analysis.usedOfflineFallback) {
                drawText(
                    "تحلیل داده‌محور داخلی است؛ سرویس هوش مصنوعی محلی Bandivo پاسخی برنگرداند.",
                    negative,
                    rtl = true,
                )
            }
            drawText(report.analysis.summaryFa, body, rtl = true)
            drawBullets("نقاط قوت", report.analysis.strengthsFa, positive)
            drawBullets("نقاط قابل بهبود", report.analysis.weaknessesFa, negative)
            drawBullets("گام‌های بعدی", report.analysis.nextStepsFa, body)

            // Prompt and response sections are skipped when null or blank; the prompt is capped at
            // 12 wrapped lines.
            report.taskPrompt?.takeIf { it.isNotBlank() }?.let {
                drawSection("Task prompt")
                drawText(it, body, rtl = false, maxLines = 12)
            }
            report.candidateText?.takeIf { it.isNotBlank() }?.let {
                drawSection("Candidate response • پاسخ کاربر")
                drawText(it, body, rtl = false)
            }

            if (report.rows.isNotEmpty()) {
                drawSection("Question-by-question review • مرور سؤال‌به‌سؤال")
                report.rows.forEach { row ->
                    ensureSpace(104f)
                    val pg = requireNotNull(page)
                    // y is a baseline, so the card background starts 11pt above the first line of
                    // text.
                    val top = y - 11f
                    pg.canvas.drawRoundRect(
                        MARGIN - 7f,
                        top,
                        PAGE_WIDTH - MARGIN + 7f,
                        top + 96f,
                        7f,
                        7f,
                        Paint().apply {
                            color = if (row.isCorrect) Color.rgb(235, 249, 243) else Color.rgb(255, 244, 237)
                        },
                    )
                    val status = if (row.isCorrect) "CORRECT" else "INCORRECT"
                    drawText(
                        "Q${row.number} • ${row.questionType} • $status",
                        if (row.isCorrect) positive else negative,
                        rtl = false,
                        maxLines = 1,
                    )
                    drawText(row.question, body, rtl = false, maxLines = 2)
                    drawText("Your answer: ${row.userAnswer.ifBlank { "— blank —" }}", body, rtl = false, maxLines = 1)
                    drawText("Correct answer: ${row.correctAnswer}", positive, rtl = false, maxLines = 1)
                    drawText(row.explanationFa, small, rtl = true, maxLines = 1)
                    // The next card starts a fixed 104pt below this one's top, even when the text
                    // ended higher; its baseline lies 11pt below its top.
                    y = max(y, top + 104f + 11f)
                }
            }
            finishPage()
        }

        fun close() = document.close()

        private fun drawSection(text: String) {
            // Reserving 52pt keeps a heading from sitting alone at the bottom of a page without
            // the separator and some room below it.
            ensureSpace(52f)
            y += 8f
            drawText(text, heading, rtl = false)
            separator()
        }

        private fun drawBullets(label: String, values: List<String>, paint: Paint) {
            // An empty list draws nothing, not even its label; each bullet wraps to at most three
            // lines.
            if (values.isEmpty()) return
            ensureSpace(34f)
            drawText(label, paint, rtl = true, maxLines = 1)
            values.forEach { drawText("• $it", body, rtl = true, maxLines = 3) }
        }

        private fun drawText(
            text: String,
            paint: Paint,
            rtl: Boolean,
            lineGap: Float = 4f,
            maxLines: Int = Int.MAX_VALUE,
        ) {
            // Blank text returns before any spacing is added, so it leaves y unchanged.
            if (text.isBlank()) return
            val lines = wrap(text, paint, PAGE_WIDTH - MARGIN * 2f, maxLines)
            // Line advance is the font size plus the gap: body text at 9.5 with the default gap of
            // 4 advances 13.5pt per line.
            val step = paint.textSize + lineGap
            lines.forEach { line ->
                ensureSpace(step + 4f)
                val pg = requireNotNull(page)
                // Right-to-left text is right-aligned at the right margin; alignment stays set on
                // the shared paint, so every call sets it again before drawing.
                paint.textAlign = if (rtl) Paint.Align.RIGHT else Paint.Align.LEFT
                pg.canvas.drawText(line, if (rtl) PAGE_WIDTH - MARGIN else MARGIN, y, paint)
                y += step
            }
            y += 2f
        }

        private fun wrap(text: String, paint: Paint, width: Float, maxLines: Int): List<String> {
            val out = ArrayList<String>()
            // Paragraphs come from newlines. Once maxLines is reached, later paragraphs are
            // ignored, and a blank paragraph becomes a single-space line so it still takes
            // vertical space.
            text.replace("\r", "").split("\n").forEach { paragraph ->
                if (out.size >= maxLines) return@forEach
                if (paragraph.isBlank()) {
                    out.add(" "); return@forEach
                }
                var rest = paragraph.trim()
                while (rest.isNotEmpty() && out.size < maxLines) {
                    // breakText gives how many characters fit. The cut moves back to the last
                    // space when one exists after index 0, so a word longer than the width is cut
                    // mid-word. At least one character is always taken, so the loop always
                    // advances.
                    var count = paint.breakText(rest, true, width, null).coerceAtLeast(1)
                    if (count < rest.length) {
                        val space = rest.lastIndexOf(' ', count - 1)
                        if (space > 0) count = space
                    }
                    val line = rest.substring(0, count).trim()
                    rest = rest.substring(count).trimStart()
                    // On the last allowed line, if text remains, trailing dots and ellipses are
                    // stripped and one ellipsis is added; with maxLines 2 and three lines of text,
                    // the second line ends in an ellipsis.
                    if (out.size == maxLines - 1 && rest.isNotEmpty()) {
                        out.add(line.trimEnd('.', '…') + "…")
                    } else out.add(line)
                }
            }
            return out
        }

        private fun separator() {
            // The rule is drawn at the current baseline, and the next text starts 12pt lower.
            ensureSpace(14f)
            val pg = requireNotNull(page)
            pg.canvas.drawLine(
                MARGIN,
                y,
                PAGE_WIDTH - MARGIN,
                y,
                Paint().apply { color = Color.rgb(205, 215, 224); strokeWidth = 1f },
            )
            y += 12f
        }

        private fun ensureSpace(height: Float) {
            // The bottom limit is PAGE_HEIGHT minus MARGIN, which is 800pt; for example, y 790
            // with a 14pt request starts a new page.
            if (y + height > PAGE_HEIGHT - MARGIN) newPage()
        }

        private fun newPage() {
            // Finishing first keeps at most one page open, as PdfDocument requires before
            // startPage.
            finishPage()
            pageNumber += 1
            page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create())
            y = MARGIN
            requireNotNull(page).canvas.drawColor(Color.WHITE)
        }

        private fun finishPage() {
            // Does nothing when no page is open, so the first newPage call is harmless; the footer
            // uses the current page's number and sits 20pt above the bottom edge.
            val pg = page ?: return
            val footer = Paint(small).apply { textAlign = Paint.Align.CENTER }
            pg.canvas.drawText("Bandivo • IELTS Practice • Page $pageNumber", PAGE_WIDTH / 2f, PAGE_HEIGHT - 20f, footer)
            document.finishPage(pg)
            page = null
        }
    }
}
