/*
 * Lays out the full speaking analysis for one SpeakingEvaluation: a header with the band orb and
 * Persian summary, then the criteria grid, the strength and improvement blocks, optional better
 * phrases and transcript, and a closing notice. Everything is read from the evaluation in a single
 * pass with no state. The optional parts are dropped by emptiness checks, not null checks: better
 * phrases show only when the list is non-empty and the transcript only when it is not blank. A
 * minimal evaluation therefore still shows the header, grid, strengths, the priorities block when
 * it has items, and the notice.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.remote.SpeakingEvaluation

/**
 * Muted colors the 11sp summary text under the score header.
 */
/**
 * PurpleSoft fills only the rounded score-header row.
 */
private val PurpleSoft = Color(0xFFF1ECFF)
/**
 * Green and GreenSoft go together to the strengths block. That block always renders, because an
 * empty strengths list falls back to a single placeholder line.
 */
private val Green = Color(0xFF168A5B)
/**
 * GreenSoft is passed as the card fill and Green as the title and bullet colour, in the order
 * FeedbackSection expects.
 */
private val GreenSoft = Color(0xFFE9F8F1)
/**
 * Red and RedSoft go together to the improvement-priorities block. Unlike strengths, that list is
 * passed with no fallback, so it may be empty.
 */
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)

// Speaking analysis section: score header, criteria and feedback blocks, and a closing note.
@Composable
internal fun SpeakingAnalysis(evaluation: SpeakingEvaluation) { Column(Modifier.fillMaxWidth().padding(top = 20.dp)) { Row(Modifier.fillMaxWidth().background(PurpleSoft, RoundedCornerShape(20.dp)).padding(17.dp), verticalAlignment = Alignment.CenterVertically) { ScoreOrb(evaluation.overallBand); Spacer(Modifier.width(14.dp)); Column(Modifier.weight(1f)) { PersianText("برآورد تمرینی Speaking", weight = FontWeight.Black); PersianText(evaluation.summaryFa, modifier = Modifier.padding(top = 5.dp), color = Muted, size = 11) } }; PersianText("جزئیات معیارها", modifier = Modifier.padding(top = 20.dp), weight = FontWeight.Black); CriteriaGrid(evaluation); FeedbackSection("نقاط قوت", evaluation.strengthsFa.ifEmpty { listOf("در این پاسخ هنوز نقطه قوت زبانیِ پایدار برای تأیید دیده نشد.") }, GreenSoft, Green); FeedbackSection("اولویت\u200cهای بهبود", evaluation.priorityFixesFa, RedSoft, Red); if (evaluation.betterPhrases.isNotEmpty()) EnglishList("عبارت\u200cهای طبیعی\u200cتر", evaluation.betterPhrases); if (evaluation.transcript.isNotBlank()) EnglishExpandable("متن تشخیص\u200cداده\u200cشده از پاسخ", evaluation.transcript); InfoBox("این نمره، برآورد تمرینی Lexora است و نتیجه رسمی IELTS محسوب نمی\u200cشود.", Color(0xFFFFF7E7), Color(0xFF8A5A00)) } }
