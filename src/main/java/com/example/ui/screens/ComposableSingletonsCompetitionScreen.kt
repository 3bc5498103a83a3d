/*
 * Holds fixed Compose UI pieces for a competition screen, each stored once as a lambda value
 * inside one object. None of the lambdas takes parameters or shares state; they read only the
 * theme colors imported under aliases. The receiver type decides where each one fits:
 * LazyItemScope lambdas go into lazy list items, RowScope lambdas into content slots that lay out
 * in a row, such as Material buttons, and receiver-less lambdas into plain composable slots such
 * as text field labels.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.accentTeal as AccentTeal
import com.example.ui.theme.primaryBlue as PrimaryBlue
import com.example.ui.theme.softPurple as SoftPurple
import com.example.ui.theme.textPrimary as TextPrimary
import com.example.ui.theme.textSecondary as TextSecondary

/**
 * Each lambda lives once in this object, so every caller passes the same instance on every
 * recomposition instead of building a new lambda at its call site.
 */
internal object ComposableSingletonsCompetitionScreen {

    /**
     * The fixed 320dp height keeps the loading placeholder the same size no matter what content
     * comes later, and Alignment.Center places the column in the middle of that area.
     */
    internal val loadingItem: @Composable (LazyItemScope.() -> Unit) = {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(320.dp),
        contentAlignment = Alignment.Center
      ) {
        // spacedBy puts 12dp between the progress indicator and the text below it.
        Column(
          verticalArrangement = Arrangement.spacedBy(12.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          CircularProgressIndicator(color = PrimaryBlue)
          Text("در حال همگام‌سازی لیگ…", color = TextSecondary, fontSize = 11.sp)
        }
      }
    }
    /**
     * The RowScope receiver lets this lambda be passed straight to a button's content slot; the
     * text keeps the button's default style.
     */
    internal val retryButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("تلاش دوباره")
    }
    /**
     * A spacer wrapped as a list item, so the list can add vertical gaps through its own item
     * calls.
     */
    internal val challengesSpacerItem: @Composable (LazyItemScope.() -> Unit) = { Spacer(Modifier.height(18.dp)) }
    internal val bottomSpacerItem: @Composable (LazyItemScope.() -> Unit) = { Spacer(Modifier.height(28.dp)) }
    /**
     * Section titles share FontWeight.Black but differ in size: 18sp here, 17sp for most others,
     * 16sp for requests.
     */
    internal val weeklyTopTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("نفرات برتر این هفته", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black) }
    /**
     * InfoStrip gets the message followed by two theme colors, always SoftPurple first and
     * PrimaryBlue second, as in the other strips.
     */
    internal val noLeagueScoresItem: @Composable (LazyItemScope.() -> Unit) = { InfoStrip("هنوز امتیازی در گروه ثبت نشده؛ اولین نفر باش!", SoftPurple, PrimaryBlue) }
    /**
     * With no receiver this fits a plain composable slot, such as a text field label.
     */
    internal val friendCodeLabel: @Composable (() -> Unit) = {
      Text("کد دوستی")
    }
    internal val sendFriendRequestButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("ارسال درخواست دوستی")
    }
    internal val requestsTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("درخواست‌ها", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black) }
    /**
     * Only this button text sets its own color, AccentTeal.
     */
    internal val acceptButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("تأیید", color = AccentTeal)
    }
    internal val friendsTableTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("جدول دوستان", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black) }
    internal val noFriendsItem: @Composable (LazyItemScope.() -> Unit) = { InfoStrip("هنوز دوستی اضافه نشده است.", SoftPurple, PrimaryBlue) }
    internal val createChallengeTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("ساخت چالش", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black) }
    internal val duelChallengesTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("چالش‌های دونفره", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black) }
    internal val challengesInfoItem: @Composable (LazyItemScope.() -> Unit) = { InfoStrip("چالش‌ها متناسب با فعالیتت ساخته می‌شوند و جایزه فقط بعد از تأیید Backend قابل دریافت است.", SoftPurple, PrimaryBlue) }
    /**
     * ChallengeHeader is called with two fixed strings, like the weekly header below.
     */
    internal val dailyChallengesHeaderItem: @Composable (LazyItemScope.() -> Unit) = { ChallengeHeader("چالش‌های امروز", "۳ مأموریت کوتاه و واقعی") }
    internal val weeklyChallengesHeaderItem: @Composable (LazyItemScope.() -> Unit) = { ChallengeHeader("چالش‌های این هفته", "استمرار مهم‌تر از فشار زیاد است") }
    internal val achievementsTitleItem: @Composable (LazyItemScope.() -> Unit) = { Text("Badge و Achievement", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Black) }
    /**
     * At 9sp this button text is the smallest font size in this object.
     */
    internal val claimRewardButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("دریافت جایزه", fontSize = 9.sp)
    }
    internal val aliasLabel: @Composable (() -> Unit) = {
      Text("نام مستعار")
    }
    internal val savePrivacyButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("ذخیره حریم خصوصی")
    }
    internal val acceptChallengeButtonContent: @Composable (RowScope.() -> Unit) = {
      Text("پذیرش چالش")
    }
}
