package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.SpeakingEvaluation

// Palette
private val Purple = Color(0xFF7047EB)

@Composable
private fun JourneyProgress(step: ActivationStep) {
    // Reading and Result share the full bar, so the report screen shows no further progress past
    // the last step. Adding an ActivationStep forces a new branch here and in the label below,
    // because both `when` blocks cover every value.
    val progress = when (step) {
        ActivationStep.Speaking -> 1f / 3f
        ActivationStep.Listening -> 2f / 3f
        ActivationStep.Reading, ActivationStep.Result -> 1f
    }
    val label = when (step) {
        ActivationStep.Speaking -> "\u0645\u0631\u062d\u0644\u0647 \u06f1 \u0627\u0632 \u06f3 \u00b7 Speaking"
        ActivationStep.Listening -> "\u0645\u0631\u062d\u0644\u0647 \u06f2 \u0627\u0632 \u06f3 \u00b7 Listening"
        ActivationStep.Reading -> "\u0645\u0631\u062d\u0644\u0647 \u06f3 \u0627\u0632 \u06f3 \u00b7 Reading"
        ActivationStep.Result -> "\u06af\u0632\u0627\u0631\u0634 \u0634\u0631\u0648\u0639 \u0633\u0631\u06cc\u0639"
    }
    Column(Modifier.fillMaxWidth()) {
        // The progress is passed as a lambda, so the indicator reads the value when it draws.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(7.dp),
            color = Purple,
            trackColor = Color(0xFFE3DFF0),
        )
        PersianText(label, Modifier.padding(top = 10.dp),
            color = Color(0xFF6540D4), size = 11, weight = FontWeight.Bold)
    }
}

@Composable
private fun SpeakingStep(
    phase: SpeakingPhase,
    seconds: Int,
    amplitude: Int,
    isPlaying: Boolean,
    result: SpeakingEvaluation?,
    error: String,
    hasRecordedAudio: Boolean,
    onRecord: () -> Unit,
    onStop: () -> Unit,
    onPlay: () -> Unit,
    onRetry: () -> Unit,
    onEvaluate: () -> Unit,
    onContinueWithoutAi: () -> Unit,
    onContinue: () -> Unit,
) {
    // Every phase renders inside the same card; only the content inside it changes per phase.
    JourneyCard {
        when (phase) {
            SpeakingPhase.Preview -> {
                // Mic icon over white circle.
                Box(
                    Modifier.size(86.dp).clip(RoundedCornerShape(28.dp))
                        .background(Color.White),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.Mic, null, tint = Color(0xFF4F46E5), modifier = Modifier.size(32.dp))
                }

                Spacer(Modifier.height(20.dp))

                PersianText("ابتدا جمله را بخوانید",
                    size = 12, weight = FontWeight.Bold, color = Color(0xFF7C3AED))

                Spacer(Modifier.height(16.dp))

                // The sentence the user must read aloud.
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                        .background(Color.White).border(1.dp, Color(0xFFECEBEF), RoundedCornerShape(18.dp))
                        .padding(horizontal = 18.dp, vertical = 14.dp),
                ) {
                    LtrText(
                        "The quick brown fox jumps over the lazy dog.",
                        modifier = Modifier.fillMaxWidth(),
                        color = 0xFF17171C, size = 15, lineHeight = 24,
                    )
                }

                Spacer(Modifier.height(22.dp))

                HeroActionButton(
                    label = "ضبط صدای من",
                    icon = Icons.Rounded.Mic,
                    primaryColor = Color(0xFF7C3AED),
                    onClick = onRecord,
                )
            }

            // Idle and Recording share one layout. Each control below switches on `phase`, so the
            // waveform, label, icon, color and click target always agree on whether recording is
            // live.
            SpeakingPhase.Idle, SpeakingPhase.Recording -> {
                PersianText(if (phase == SpeakingPhase.Recording) "در حال ضبط..." else "آماده ضبط",
                    size = 12, weight = FontWeight.Bold, color = Color(0xFF7C3AED))

                Spacer(Modifier.height(16.dp))

                // Waveform card — live amplitude while recording, flat when idle.
                LiveWaveformVisualizer(amplitude = amplitude, isRecording = phase == SpeakingPhase.Recording, bars = 14)

                Spacer(Modifier.height(22.dp))

                HeroActionButton(
                    label = if (phase == SpeakingPhase.Recording) "توقف" else "شروع ضبط",
                    value = TimerUtils.formatSeconds(seconds),
                    icon = if (phase == SpeakingPhase.Recording) Icons.Rounded.Stop else Icons.Rounded.Mic,
                    primaryColor = if (phase == SpeakingPhase.Recording) Color(0xFFEF4444) else Color(0xFF7C3AED),
                    onClick = if (phase == SpeakingPhase.Recording) onStop else onRecord,
                )

                // The evaluate shortcut is offered only while recording, so evaluation can start
                // without stopping first.
                if (phase == SpeakingPhase.Recording) {
                    Spacer(Modifier.height(10.dp))
                    PrimaryPill("اتمام و ارزیابی هوشمند", Color(0xFF48D88C), Color(0xFF17171C),
                        onClick = onEvaluate)
                }
            }

            SpeakingPhase.Playing -> {
                // Amplitude 0 with isRecording false draws the same flat 14-bar waveform as the
                // Idle state.
                LiveWaveformVisualizer(amplitude = 0, isRecording = false, bars = 14)
                Spacer(Modifier.height(22.dp))
                HeroActionButton(
                    label = "در حال پخش...",
                    icon = Icons.Rounded.Stop,
                    primaryColor = Color(0xFF6366F1),
                    onClick = onPlay,
                )
            }

            SpeakingPhase.Evaluating -> {
                Box(
                    Modifier.size(86.dp).clip(RoundedCornerShape(28.dp))
                        .background(Color(0xFFE9E7FF)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        strokeWidth = 2.5f.dp,
                        modifier = Modifier.size(28.dp),
                        color = Purple,
                    )
                }
                Spacer(Modifier.height(20.dp))
                PersianText("در حال دریافت گزارش...", color = Color(0xFF17171C), size = 13, weight = FontWeight.Bold)
                PersianText("هوش مصنوعی صدای شما را ارزیابی می‌کند", color = TextMute, size = 10,
                    modifier = Modifier.padding(top = 5.dp))
            }

            SpeakingPhase.Done -> {
                // An error is shown here only when no result arrived. If both are set, the result
                // branch wins and the error text is never shown in Done.
                if (error.isNotBlank() && result == null) {
                    Box(
                        Modifier.size(86.dp).clip(RoundedCornerShape(28.dp))
                            .background(Color(0xFFFFE2E2)),
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.Rounded.ErrorOutline, null, tint = Color(0xFFE11D48), modifier = Modifier.size(32.dp)) }
                    Spacer(Modifier.height(20.dp))
                    PersianText("خطا در ارزیابی", color = Color(0xFF17171C), size = 13, weight = FontWeight.Bold)
                    Spacer(Modifier.height(18.dp))
                    PrimaryPill("تلاش مجدد", Color(0xFFF5E8D7), Color(0xFF17171C), onClick = onRetry)
                    Spacer(Modifier.height(10.dp))
                    // Unlike the Error phase, this branch continues through onContinue rather than
                    // onContinueWithoutAi.
                    PrimaryPill("ادامه", Purple, Color.White, onClick = onContinue)
                } else if (result != null) {
                    // The "before" score is a fixed 62 rather than a stored value. With a result
                    // score of 78, the tiles read 62 and 78.
                    val before = 62
                    val after = result.score
                    Box(
                        Modifier.size(86.dp).clip(RoundedCornerShape(28.dp))
                            .background(Brush.linearGradient(listOf(Color(0xFF6366F1), Color(0xFF9B5CFF)))),
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.Rounded.Check, null, tint = Color.White, modifier = Modifier.size(34.dp)) }

                    Spacer(Modifier.height(20.dp))
                    PersianText("ارزیابی آماده شد",
                        color = Color(0xFF17171C), size = 16, weight = FontWeight.ExtraBold)

                    // AI feedback summary
                    Spacer(Modifier.height(10.dp))
                    Box(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                            .background(Color.White).border(1.dp, Color(0xFFDCDBE1), RoundedCornerShape(14.dp))
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    ) {
                        PersianText(
                            result.feedback_fa.ifBlank { "تلفظ شما ارزیابی شد." },
                            color = Color(0xFF17171C), size = 11,
                        )
                    }

                    // Score delta tiles
                    Spacer(Modifier.height(14.dp))
                    // Both tiles take weight 1f, so they split the row's width evenly after the
                    // 10.dp gap.
                    Row(
                        Modifier.fillMaxWidth().padding(top = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        GlassTile(Modifier.weight(1f), before.toString(), "امتیاز قبل", monoColor = 0xFF9198A1)
                        Box(
                            Modifier.weight(1f).clip(RoundedCornerShape(18.dp))
                                .background(Color(0xFFEDE9FF))
                                .border(0.5.dp, Color(0xFFB49FFB), RoundedCornerShape(18.dp))
                                .padding(14.dp),
                        ) {
                            Column {
                                // The score is numeric, so it is drawn left-to-right inside the
                                // otherwise Persian layout.
                                LtrText(after.toString(), Modifier.fillMaxWidth(),
                                    color = 0xFF6D51D6, size = 22, weight = FontWeight.ExtraBold,
                                    lineHeight = 22)
                                PersianText("امتیاز بعد", color = Color(0xFF6D51D6), size = 9,
                                    weight = FontWeight.Medium, modifier = Modifier.padding(top = 5.dp))
                            }
                        }
                    }

                    Spacer(Modifier.height(18.dp))
                    PrimaryPill("ادامه", Purple, Color.White,
                        trailingIcon = Icons.Rounded.Check, onClick = onContinue)
                } else {
                    // When Done has neither a result nor an error, the user may continue normally
                    // or explicitly skip the evaluation.
                    Text("✨", style = TextStyle(fontSize = 48.sp))
                    Spacer(Modifier.height(20.dp))
                    PrimaryPill("ادامه", Purple, Color.White,
                        trailingIcon = Icons.Rounded.Check, onClick = onContinue)
                    Spacer(Modifier.height(12.dp))
                    PrimaryPill("ادامه(بدون ارزیابی هوشمند)", Color(0xFFF6F5F7), Color(0xFF17171C),
                        onClick = onContinueWithoutAi)
                }
            }

            // The Error phase prints `error` as given. A blank string renders an empty line under
            // the icon.
            SpeakingPhase.Error -> {
                Box(
                    Modifier.size(86.dp).clip(RoundedCornerShape(28.dp))
                        .background(Color(0xFFFFE2E2)),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.ErrorOutline, null, tint = Color(0xFFE11D48), modifier = Modifier.size(32.dp)) }
                Spacer(Modifier.height(20.dp))
                // Retry and skip are the only exits from this phase, and there is no plain
                // continue.
                PersianText(error, color = Color(0xFF17171C), size = 13, weight = FontWeight.Bold)
                Spacer(Modifier.height(18.dp))
                PrimaryPill("تلاش مجدد", Color(0xFFF5E8D7), Color(0xFF17171C), onClick = onRetry)
                Spacer(Modifier.height(10.dp))
                PrimaryPill("ادامه(بدون ارزیابی هوشمند)", Color(0xFFF6F5F7), Color(0xFF17171C),
                    onClick = onContinueWithoutAi)
            }
        }
    }
}
