package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ActivationJourney
import com.example.data.remote.SpeakingEvaluation

@Composable
private fun ReadingStep(readingChoice: Int, onChoose: (Int) -> Unit, onFinish: () -> Unit) {
    JourneyCard {
        SkillHero("📖", "Reading", "اطلاعات دقیق را سریع استخراج کن")
        PersianText("اعلان کوتاه را بخوان", Modifier.padding(top = 17.dp), fontSize = 22, weight = FontWeight.Black)
        EnglishBlock("LIBRARY NOTICE\n\nPlease return all borrowed books before 5 p.m. on Friday. The library will be closed this weekend.")
        EnglishText("What should library users do?")
        // The list position is the value passed to onChoose and later checked by readingCorrect,
        // so reordering these options changes which answer is scored as correct.
        listOf(
            "Bring books back by Friday afternoon",
            "Borrow extra books for the weekend",
            "Visit the library on Saturday"
        ).forEachIndexed { index, option ->
            ChoiceButton(option, readingChoice == index, true) { onChoose(index) }
        }
        // A negative readingChoice means nothing is selected yet, so the report stays locked until
        // one option is picked.
        PrimaryButton("دیدن گزارش کامل", enabled = readingChoice >= 0, onClick = onFinish)
    }
}

@Composable
private fun FullReport(
    speaking: SpeakingEvaluation,
    speakingDuration: Int,
    listeningChoice: Int,
    readingChoice: Int,
    onRegister: () -> Unit,
    onLogin: () -> Unit
) {
    val listeningCorrect = ActivationJourney.listeningCorrect(listeningChoice)
    val readingCorrect = ActivationJourney.readingCorrect(readingChoice)
    val objectiveScore = ActivationJourney.objectiveScore(listeningChoice, readingChoice)
    JourneyCard {
        // Actions are hidden here because this screen adds its own register and login buttons
        // after the scores.
        SpeakingReport(speaking, speakingDuration, onRegister, showActions = false)
        HorizontalDivider(Modifier.padding(vertical = 16.dp), color = LightSurfaceVariant)
        ScoreRow("گوش دادن", "${if (listeningCorrect) 1 else 0}/1", if (listeningCorrect) "پاسخ دقیق بود و متوسط شنیدن را نشان داد." else "این بخش برای تقویت ذخیره شد.")
        Spacer(Modifier.height(10.dp))
        ScoreRow("خواندن", "${if (readingCorrect) 1 else 0}/1", if (readingCorrect) "اطلاعات اصلی را درست استخراج کردی." else "پس از ثبت‌نام، پاسخ‌نامه کامل در تمرین ویژه مرور می‌شود.")
        Spacer(Modifier.height(10.dp))
        // If objectiveScore counts correct answers across the two questions, 1 shows 50٪ and 2
        // shows 100٪.
        PersianText(
            text = "دقت مهارت‌های عملی: ${objectiveScore * 50}٪ | اعتماد سخنگویی: ${speaking.confidence}٪",
            modifier = Modifier.fillMaxWidth(),
            color = LightPrimary,
            fontSize = 14,
            weight = FontWeight.Black
        )
        Spacer(Modifier.height(14.dp))
        EnglishBlock(ActivationJourney.Content.SAMPLE_RESPONSE)
        PrimaryButton("ساخت حساب و شروع شخصی‌سازی", onClick = onRegister)
        TextButton(onClick = onLogin, modifier = Modifier.fillMaxWidth()) { Text("ورود به حساب کاربری موجود") }
    }
}
