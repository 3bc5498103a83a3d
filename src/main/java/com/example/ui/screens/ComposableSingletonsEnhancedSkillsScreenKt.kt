/*
 * Holds reusable composable lambdas, each a fixed piece of UI for the skills screens: button
 * labels, card bodies, text-field placeholders and list spacers. Every value takes no parameters
 * and reads only theme colors and literal text, so a caller can pass the same lambda instance into
 * a Button, Card, text field or LazyColumn item slot instead of building a new lambda on each
 * recomposition. The receiver type of each lambda shows which slot it fits: RowScope for button
 * content, ColumnScope for card content, LazyItemScope for list items, and no receiver for label
 * or placeholder slots. Two entries nest others: the empty-history and self-assessment items wrap
 * their card-content lambdas in a Card.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentOrange
import com.example.ui.theme.accentRed
import com.example.ui.theme.navySurface
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Shared composable lambdas used by the enhanced skills screen.
 */
object ComposableSingletonsEnhancedSkillsScreenKt {

  /**
   * A plain label with no icon and default styling. By contrast, backButtonContent draws its own
   * arrow and themed text.
   */
  internal val backButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "بازگشت")
  }

  /**
   * Banner body for the full mock exam card: a gradient strip holding an icon tile, a title and
   * subtitle, and a pill badge at the far end. It sets no click behavior, so any action belongs to
   * the Card that hosts it. Brush.linearGradient with no start or end runs from the top-left
   * corner to the bottom-right, blending the three purples across the whole row.
   */
  internal val fullMockCardContent: @Composable ColumnScope.() -> Unit = {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .background(brush = Brush.linearGradient(
            listOf(Color(0xFF2A103F), Color(0xFF5A1F92), Color(0xFF7332E8))))
        .padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
      // The tile has a fixed size of 52dp. The clip comes before the background, so the
      // translucent white fill follows the 17dp rounded corners instead of filling the square.
      Box(
        modifier = Modifier
          .size(52.dp)
          .clip(RoundedCornerShape(17.dp))
          .background(Color.White.copy(alpha = 0.12f)),
          contentAlignment = Alignment.Center) {
        Icon(imageVector = Icons.Default.AutoStories, contentDescription = null, modifier =
            Modifier.size(28.dp), tint = Color.White)
      }
      Spacer(modifier = Modifier.width(13.dp))
      // weight(1f) gives the text column all the width left after the fixed pieces. For example,
      // on a 360dp-wide row it gets 360 minus 36dp of padding, the 52dp tile, the 13dp spacer and
      // the badge's own width. Long text wraps inside that space instead of pushing the badge off
      // the row.
      Column(modifier = Modifier.weight(1f, fill = true)) {
        Text("آزمون آزمایشی کامل",
            color = Color.White, fontSize = 17.sp,
            fontWeight = FontWeight.Black)
        Text("شبیه\u200cسازی کامل IELTS • حدود ۲ ساعت و ۴۵ دقیقه",
            color = Color.White.copy(alpha = 0.68f),
            fontSize = 9.sp)
      }
      // The 99dp corner radius is more than half the badge's height, which is 8dp of padding above
      // and below plus one 10sp line of text. As a result, the badge always renders as a full
      // pill.
      Box(modifier = Modifier
        .clip(RoundedCornerShape(99.dp))
        .background(Color.White.copy(alpha = 0.92f))
        .padding(horizontal = 13.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
        Text("به\u200cزودی", color = Color(0xFF6423B2), fontSize = 10.sp, fontWeight =
            FontWeight.ExtraBold)
      }
    }
  }

  /**
   * Uses the same tile, spacer and weighted text column layout as the mock card, but on the card's
   * own background. The tile is accentGreen at 16% alpha, and a trailing arrow takes the place of
   * a badge.
   */
  internal val examHistoryCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier =
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 17.dp),
        verticalAlignment = Alignment.CenterVertically) {
      Box(modifier = Modifier
        .size(50.dp)
        .clip(RoundedCornerShape(15.dp))
        .background(accentGreen.copy(alpha = 0.16f)), contentAlignment = Alignment.Center) {
        Icon(imageVector = Icons.Default.History, contentDescription = null, modifier =
            Modifier.size(28.dp), tint = accentGreen)
      }
      Spacer(modifier = Modifier.width(12.dp))
      Column(modifier = Modifier.weight(1f, fill = true)) {
        Text("سابقه آزمون\u200cها", color = textPrimary, fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold)
        Text("نمره، سؤال\u200cها، پاسخ\u200cهای شما و جواب صحیح آزمون\u200cهای قبلی هر چهار مهارت",
            color = textSecondary, fontSize = 9.sp, lineHeight = 15.sp)
      }
      // Like the leading icon, this arrow has no contentDescription, so accessibility services
      // read only the two texts.
      Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = accentGreen
          )
    }
  }

  /**
   * An 18dp gap placed as the first list item, matched by hubBottomSpacerItem at the end of the
   * same list.
   */
  internal val hubTopSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(18.dp))
  }

  /**
   * A padded message shown alone inside the empty-history card. noExamHistoryItem supplies the
   * Card around it.
   */
  internal val noExamHistoryCardContent: @Composable ColumnScope.() -> Unit = {
    Text("هنوز سابقه آزمونی در این بخش ثبت نشده است.", modifier =
      Modifier.padding(18.dp), color = textSecondary, fontSize = 11.sp)
  }

  /**
   * noExamHistoryCardContent is read only when the item is composed, which happens after the whole
   * object has been initialized. Because of this, the declaration order of the two values does not
   * matter.
   */
  internal val noExamHistoryItem: @Composable LazyItemScope.() -> Unit = {
    Card(
      shape = RoundedCornerShape(17.dp), colors = CardDefaults.cardColors(containerColor =
        navySurface),
      content = noExamHistoryCardContent)
  }

  /**
   * Draws an arrow followed by a 10sp label, both in textPrimary. The icon's description repeats
   * the label text.
   */
  internal val backButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "بازگشت", tint = textPrimary)
    Spacer(modifier = Modifier.width(4.dp))
    Text("بازگشت", color = textPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold
        )
  }

  /**
   * The text is drawn in white, so the hosting button must supply a container dark enough to show
   * it.
   */
  internal val openInAppButtonContent: @Composable RowScope.() -> Unit = {
    Text("بازکردن داخل اپ — ابتدا VPN", color = Color.White,
        fontWeight = FontWeight.Bold)
  }

  internal val officialFormatButtonContent: @Composable RowScope.() -> Unit = {
    Text("مشاهده قالب رسمی داخل اپ", fontSize = 9.sp)
  }

  internal val vpnOnContinueButtonContent: @Composable RowScope.() -> Unit = {
    Text("VPN روشن است؛ ادامه", fontWeight = FontWeight.Bold)
  }

  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text("تلاش مجدد")
  }

  internal val resetTimerButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "ریست تایمر", modifier =
        Modifier.size(17.dp), tint = textSecondary)
    Spacer(modifier = Modifier.width(3.dp))
    Text("ریست تایمر", color = textSecondary, fontSize = 9.sp)
  }

  /**
   * Has no receiver, so it matches the placeholder and label slots of text fields.
   */
  internal val typeAnswerPlaceholder: @Composable () -> Unit = {
    Text("Type your answer")
  }

  /**
   * A check-mark label in accentGreen. fillMaxWidth makes it span the full width of whatever slot
   * it is placed in.
   */
  internal val correctAnswerLabel: @Composable () -> Unit = {
    Text(modifier = Modifier.fillMaxWidth(), text = "✓ پاسخ صحیح", color = accentGreen, fontSize = 10.sp,
        fontWeight = FontWeight.ExtraBold)
  }

  internal val blankLabel: @Composable () -> Unit = {
    Text("", fontSize = 12.sp)
  }

  internal val previousButtonContent: @Composable RowScope.() -> Unit = {
    Text("قبلی")
  }

  internal val nextSectionButtonContent: @Composable RowScope.() -> Unit = {
    Text("بخش بعد")
  }

  internal val submitExamButtonContent: @Composable RowScope.() -> Unit = {
    Text("ثبت کل آزمون")
  }

  internal val keepGoingButtonContent: @Composable RowScope.() -> Unit = {
    Text("فعلا\u064b ادامه می\u200cدم", color = textSecondary)
  }

  /**
   * A two-line note body: a bold headline, a 5dp gap, then secondary text whose 18sp line height
   * spaces its wrapped lines evenly.
   */
  internal val allExamsNoteCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
      Text("Writing Task 2 حذف نشده؛ همه آزمون\u200cها اینجا هستند.",
        color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Black)
      Spacer(modifier = Modifier.height(5.dp))
      Text("اولین تمرین Task 1 رایگان است و آزمون\u200cهای Task 2 در مسیر کامل باز می\u200cشوند.",
          color = textSecondary, fontSize = 11.sp, lineHeight = 18.sp)
    }
  }

  internal val refetchExamsButtonContent: @Composable RowScope.() -> Unit = {
    Text("دریافت دوباره آزمون\u200cها", color = Color.White, fontWeight = FontWeight.Bold
        )
  }

  /**
   * The hub, archive and writing lists end with an 18dp spacer, while the reading, listening and
   * speaking lists end with 100dp. Each list has its own instance even where the heights match.
   */
  internal val hubBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(18.dp))
  }

  /**
   * Identical in content to deleteSpeakingAudioButtonContent. Both tint the icon and the text with
   * accentRed.
   */
  internal val deleteListeningAudioButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.DeleteSweep, contentDescription = null, tint = accentRed)
    Spacer(modifier = Modifier.width(7.dp))
    Text("حذف صوت\u200cهای دانلودشده\u0654 این آزمون", color = accentRed)
  }

  internal val rewindButtonContent: @Composable RowScope.() -> Unit = {
    Text("۱۰ ثانیه عقب", fontSize = 9.sp)
  }

  internal val forwardButtonContent: @Composable RowScope.() -> Unit = {
    Text("۱۰ ثانیه جلو", fontSize = 9.sp)
  }

  internal val readingBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(100.dp))
  }

  /**
   * A centered 8sp caption; the 3dp top padding separates it from the content placed above it.
   */
  internal val practiceVisualCaption: @Composable () -> Unit = {
    Text("Original practice visual — not an official IELTS test image",
        modifier = Modifier.fillMaxWidth().padding(top = 3.dp), color = textSecondary,
        fontSize = 8.sp, textAlign = TextAlign.Center)
  }

  internal val archiveBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(18.dp))
  }

  /**
   * Icon-only content, so its contentDescription is the only text accessibility services receive.
   */
  internal val resetIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "ریست")
  }

  internal val writingPlaceholder: @Composable () -> Unit = {
    Text("Write your IELTS response here…")
  }

  internal val listeningBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(100.dp))
  }

  /**
   * Fixed warning text in accentOrange with 10dp padding. It takes no parameters, so it cannot
   * name which parts were kept or dropped.
   */
  internal val partialReplyCardContent: @Composable ColumnScope.() -> Unit = {
    Text("پاسخ سرویس در انتها ناقص بود؛ فقط بخش\u200cهای سالم بازیابی و نمایش داده شده\u200cاند. متن خام نمایش داده نمی\u200cشود.",
        modifier = Modifier.padding(10.dp), color = accentOrange, fontSize = 9.sp,
        lineHeight = 15.sp)
  }

  internal val writingBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(18.dp))
  }

  internal val deleteSpeakingAudioButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.DeleteSweep, contentDescription = null, tint = accentRed)
    Spacer(modifier = Modifier.width(7.dp))
    Text("حذف صوت\u200cهای دانلودشده\u0654 این آزمون", color = accentRed)
  }

  internal val previousQuestionButtonContent: @Composable RowScope.() -> Unit = {
    Text("سؤال قبلی")
  }

  internal val nextQuestionButtonContent: @Composable RowScope.() -> Unit = {
    Text("سؤال بعدی")
  }

  internal val notesPlaceholder: @Composable () -> Unit = {
    Text("Keywords only…")
  }

  internal val stopAndSaveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Stop, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text("توقف و ذخیره")
  }

  internal val endExamButtonContent: @Composable RowScope.() -> Unit = {
    Text("پایان آزمون و نمایش اسکریپت", fontWeight = FontWeight.Bold)
  }

  /**
   * The four criteria are rendered in list order, each prefixed with a bullet; for example, the
   * third becomes a line starting with "• Grammar:". The list is rebuilt every time this lambda
   * composes.
   */
  internal val selfAssessmentCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(14.dp)) {
      Text("خودارزیابی چهار معیار", color = textPrimary, fontSize = 12.sp,
          fontWeight = FontWeight.Bold)
      listOf("Fluency & Coherence: مکث، تکرار و انسجام", "Lexical Resource: دقت واژه و کالوکیشن",
      "Grammar: تنوع و صحت ساختار", "Pronunciation: وضوح، استرس و آهنگ")
      .forEach { item ->
        Text("• $item", color = textSecondary, fontSize = 10.sp, lineHeight =
            17.sp)
      }
    }
  }

  /**
   * Wraps selfAssessmentCardContent in a navySurface Card with 15dp corners, 2dp smaller than the
   * empty-history card. As with noExamHistoryItem, the inner lambda is read only when the item
   * composes.
   */
  internal val selfAssessmentItem: @Composable LazyItemScope.() -> Unit = {
    Card(
      shape = RoundedCornerShape(15.dp), colors = CardDefaults.cardColors(containerColor =
        navySurface),
      content = selfAssessmentCardContent)
  }

  internal val speakingBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(100.dp))
  }

  /**
   * An icon without a description beside a bold label. The 7dp spacer matches the one in the
   * delete-audio buttons.
   */
  internal val bandSamplesButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.AutoAwesome, contentDescription = null)
    Spacer(modifier = Modifier.width(7.dp))
    Text("دریافت پاسخ\u200cهای Band 6 تا 9", fontWeight = FontWeight.Bold)
  }
}
