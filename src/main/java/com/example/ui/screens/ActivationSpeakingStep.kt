/*
 * Draws the speaking step of the journey for whichever SpeakingPhase the caller is in. A fixed
 * header (hero, status pill, prompt, question and a privacy note) is always shown, and the when
 * block adds the panel and buttons for the current phase. The composable holds no state: timing,
 * amplitude, playback, evaluation and error text all arrive as parameters, and every button only
 * calls back, so the caller moves between phases. The minimum-length check reads
 * ActivationJourney.MIN_SPEAKING_SECONDS in both the Recording and Error branches.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ActivationJourney
import com.example.data.remote.SpeakingEvaluation

/**
 * Purple colours the progress spinner while evaluating and the info link in the error state.
 */
private val Purple = Color(0xFF7047EB)
/**
 * BlueSoft tints only the privacy note in the fixed header.
 */
private val BlueSoft = Color(0xFFEAF7FF)
private val Green = Color(0xFF168A5B)
private val GreenSoft = Color(0xFFE9F8F1)
private val Red = Color(0xFFB4234D)
private val RedSoft = Color(0xFFFFEDF2)

// Speaking step of the activation journey: its hero, status pill, prompt text,
// and the panels and buttons for each speaking phase.
@Composable
internal fun SpeakingStepContent(
    phase: SpeakingPhase,
    onStart: () -> Unit,
    seconds: Int,
    level: Int,
    onStop: () -> Unit,
    isPlaying: Boolean,
    onPlay: () -> Unit,
    onAnalyze: () -> Unit,
    onRestart: () -> Unit,
    evaluation: SpeakingEvaluation?,
    onContinue: () -> Unit,
    errorMessage: String,
    canRetry: Boolean,
    onInfo: () -> Unit,
) {
    SkillHero(
        icon = "🎙️",
        title = "Speaking",
        subtitle = "صدایت را ضبط کن؛ بازخورد دقیق بگیر",
    )
    StatusPill(
        text = "تحلیل واقعی صدا با معیارهای IELTS-style",
        background = GreenSoft,
        foreground = Green,
    )
    PersianText("۳۰ ثانیه درباره شهر خودت صحبت کن", Modifier.padding(top = 17.dp), size = 22, weight = FontWeight.Black)
    EnglishBlock(ActivationJourney.SPEAKING_QUESTION)
    InfoBox(
        s = "پاسخت با میکروفون ضبط و فقط برای تحلیل ارسال می‌شود. فایل صوتی در Lingora نگهداری دائمی نمی‌شود.",
        background = BlueSoft,
        foreground = Color(0xFF24516A),
    )

    when (phase) {
        SpeakingPhase.Ready -> {
            // This 8-second minimum matches the stop threshold in Recording and the retry check in
            // Error. Change all three together.
            MiniChecklist(listOf("حداقل ۸ ثانیه صحبت", "پاسخ طبیعی و بدون حفظ‌کردن", "محیط نسبتاً آرام"))
            PrimaryButton("شروع ضبط صدا", onClick = onStart)
        }
        // For example, at 3 seconds the button reads five more seconds (in Persian digits) and
        // stays disabled until 8.
        SpeakingPhase.Recording -> {
            // level is the raw amplitude and is passed through unchanged; RecorderPanel normalises
            // it.
            RecorderPanel(seconds = seconds, amplitude = level)
            // At least 8 seconds of speech are required before recording can be stopped
            PrimaryButton(
                s = if (seconds < ActivationJourney.MIN_SPEAKING_SECONDS) "${fa((ActivationJourney.MIN_SPEAKING_SECONDS - seconds).coerceAtLeast(0))} ثانیه دیگر صحبت کن" else "پایان ضبط",
                enabled = seconds >= ActivationJourney.MIN_SPEAKING_SECONDS,
                onClick = onStop,
            )
        }
        SpeakingPhase.Recorded -> {
            // isPlaying and onPlay go to RecordedPanel unchanged, so the caller must toggle
            // playback and flip isPlaying.
            RecordedPanel(seconds = seconds, isPlaying = isPlaying, onPlay = onPlay)
            PrimaryButton("تحلیل پاسخ و ساخت گزارش", onClick = onAnalyze)
            // Restart is offered beside analysis, so the take can be replaced before it is sent.
            SecondaryButton("ضبط دوباره", onRestart)
        }
        // No buttons are shown here, so analysis can't be started twice or the recording restarted
        // while it runs.
        SpeakingPhase.Evaluating -> {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 26.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The spinner has no progress value; it keeps spinning until the caller changes
                // the phase.
                CircularProgressIndicator(color = Purple, strokeWidth = 4.dp)
                PersianText("در حال گوش‌دادن و تحلیل پاسخ…", Modifier.padding(top = 18.dp), weight = FontWeight.Black)
                PersianText("روانی، واژگان، گرامر و تلفظ جداگانه بررسی می‌شوند.", Modifier.padding(top = 7.dp), Muted, 11)
            }
        }
        SpeakingPhase.Evaluated -> {
            // If the evaluation is null in this phase, no analysis is drawn, but Continue is still
            // shown, so the user is never stuck.
            evaluation?.let { SpeakingAnalysis(it) }
            PrimaryButton("ادامه به Listening", onClick = onContinue)
        }
        SpeakingPhase.Error -> {
            // errorMessage is shown exactly as given in the red box.
            InfoBox(errorMessage, RedSoft, Red)
            // Retrying analysis is offered only when retry is allowed and the take meets the
            // 8-second minimum. Otherwise the only way forward is a new recording.
            if (canRetry && seconds >= ActivationJourney.MIN_SPEAKING_SECONDS) {
                PrimaryButton("تلاش دوباره برای تحلیل", onClick = onAnalyze)
                SecondaryButton("ضبط دوباره", onRestart)
            } else {
                // For example, canRetry true with seconds at 5 falls below the minimum, so only
                // this record-again button is shown.
                PrimaryButton("تلاش دوباره برای ضبط", onClick = onRestart)
            }
            // The info link appears in every error case, whichever retry button is shown.
            TextButton(onClick = onInfo) { Text("همیشه معیار" , color = Purple) }
        }
    }
}
