/*
 * Holds the fixed slot content for the league, friends, challenges, badges and notification
 * dialogs: list items, button labels, dialog titles, field labels and icons. None of them takes a
 * parameter, so each is built once. Callers place them by receiver type: LazyItemScope lambdas go
 * into list items, RowScope lambdas into button content, and plain lambdas into dialog,
 * field-label or icon slots. Colors come from the aliased theme values and LeagueAccentRed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentGreen as AccentGreen
import com.example.ui.theme.primaryBlue as PrimaryBlue
import com.example.ui.theme.textPrimary as TextPrimary
import com.example.ui.theme.textSecondary as TextSecondary

/**
 * Each member is a val on an object, so every call site gets the same lambda instance instead of a
 * new one per recomposition. Compose can then treat the slot argument as unchanged between
 * recompositions.
 */
object ComposableSingletonsLeagueV3Screen {
    /**
     * The LazyItemScope receiver means this is only usable inside a lazy list's item slot. The
     * 28.dp padding gives the spinner a visible row of its own, even in an otherwise empty list.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(Modifier.fillMaxWidth().padding(28.dp), contentAlignment = Alignment.Center) {
            // With no progress argument the indicator spins indefinitely and shows no completion
            // amount.
            CircularProgressIndicator(color = PrimaryBlue)
        }
    }

    /**
     * The subtitle tells the user to tap the person icon to befriend someone, the same action the
     * help lines describe.
     */
    internal val leaderboardSectionTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            title = "رتبه‌بندی لیگ",
            subtitle = "عملکرد واقعی اعضا؛ برای دوستی روی آیکن آدمک بزن."
        )
    }

    /**
     * Heading shown above pending friend requests.
     */
    internal val friendRequestsSectionTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            title = "درخواست‌های دوستی",
            subtitle = "پذیرش یا رد درخواست‌های تازه"
        )
    }

    /**
     * Like the leaderboard subtitle, this points to the person icon in the league table as the way
     * to add friends.
     */
    internal val noFriendsEmptyCard: @Composable LazyItemScope.() -> Unit = {
        EmptyCard("هنوز دوستی اضافه نشده؛ از جدول لیگ روی آیکن آدمک بزن.")
    }

    /**
     * Shown in place of the challenge list when it is empty.
     */
    internal val noChallengesEmptyCard: @Composable LazyItemScope.() -> Unit = {
        EmptyCard("هنوز چالشی نداری؛ یک دوست انتخاب کن و چالش دلخواه بساز.")
    }

    /**
     * Heading above the badge list.
     */
    internal val myBadgesSectionTitle: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(
            title = "نشان‌های من",
            subtitle = "پیشرفت‌های ثبت‌شده در Bandivo"
        )
    }

    /**
     * Shown in place of the badge list when no badge exists.
     */
    internal val noBadgesEmptyCard: @Composable LazyItemScope.() -> Unit = {
        EmptyCard("با مطالعه مستمر و کامل‌کردن درس‌ها اولین نشان را باز کن.")
    }

    /**
     * RowScope receivers match the content slot of Material buttons, so these lambdas can only be
     * passed there.
     */
    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text("حذف", color = LeagueAccentRed)
    }

    /**
     * The same cancel text is drawn by cancelDeleteFriendButtonText, cancelClearButtonText and
     * cancelInviteButtonText. Each dialog uses its own lambda, so restyling one leaves the others
     * unchanged.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("لغو")
    }

    /**
     * Plain no-receiver lambdas fit dialog title and text slots, which supply no scope.
     */
    internal val deleteChallengeTitle: @Composable () -> Unit = {
        Text("حذف چالش", color = TextPrimary, fontWeight = FontWeight.Bold)
    }

    /**
     * Red, like deleteButtonText, to mark a destructive confirm.
     */
    internal val deleteFriendButtonText: @Composable RowScope.() -> Unit = {
        Text("حذف دوست", color = LeagueAccentRed)
    }

    internal val cancelDeleteFriendButtonText: @Composable RowScope.() -> Unit = {
        Text("لغو")
    }

    /**
     * No receiver, so it fits a dialog title slot.
     */
    internal val removeFriendTitle: @Composable () -> Unit = {
        Text("حذف از دوستان", color = TextPrimary, fontWeight = FontWeight.Bold)
    }

    /**
     * Red confirm label for clearing past challenges.
     */
    internal val clearRequestButtonText: @Composable RowScope.() -> Unit = {
        Text("پاک‌کردن", color = LeagueAccentRed)
    }

    internal val cancelClearButtonText: @Composable RowScope.() -> Unit = {
        Text("لغو")
    }

    /**
     * Title paired in wording with pastChallengesDescription below.
     */
    internal val clearPastChallengesTitle: @Composable () -> Unit = {
        Text("پاک‌کردن چالش‌های قبلی", color = TextPrimary, fontWeight = FontWeight.Bold)
    }

    /**
     * The body text says finished and expired challenges are removed while running ones stay.
     */
    internal val pastChallengesDescription: @Composable () -> Unit = {
        Text("چالش‌های تمام‌شده و منقضی از فهرست شما پاک می‌شوند. چالش‌های درحال اجرا باقی می‌مانند.", color = TextSecondary)
    }

    /**
     * Unlike the decorative icons, this one carries a description because it is the only content
     * of its button.
     */
    internal val copyCodeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = "کپی کد من", tint = PrimaryBlue)
    }

    /**
     * Plain lambda, matching the label slot of a text field.
     */
    internal val opponentFriendCodeLabel: @Composable () -> Unit = {
        Text("کد دوستی طرف مقابل")
    }

    /**
     * RowScope label for the button that sends a friend request.
     */
    internal val sendFriendRequestButtonText: @Composable RowScope.() -> Unit = {
        Text("ارسال درخواست دوستی")
    }

    /**
     * Reject and accept are icon-only, so their descriptions are the only spoken labels. Red and
     * green tints separate them visually.
     */
    internal val rejectRequestIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "رد درخواست", tint = LeagueAccentRed)
    }

    /**
     * Green tint sets accept apart from the red reject icon.
     */
    internal val acceptRequestIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Check, contentDescription = "پذیرش درخواست", tint = AccentGreen)
    }

    /**
     * Sized at 19.dp, slightly larger than the 17.dp icons inside the labeled buttons below.
     */
    internal val removeFriendIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = "حذف از دوستان", modifier = Modifier.size(19.dp), tint = LeagueAccentRed)
    }

    /**
     * The icon is decorative (null description) because the Text beside it already labels the
     * button. Dropping the Text would leave the button unlabeled for accessibility services.
     */
    internal val clearPastButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(17.dp))
        Spacer(Modifier.width(5.dp))
        Text("پاک‌کردن قبلی‌ها", fontSize = 9.sp)
    }

    /**
     * Same layout as the clear-past button, but with a 10.sp label against 9.sp there.
     */
    internal val createChallengeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(17.dp))
        Spacer(Modifier.width(5.dp))
        Text("ساخت چالش", fontSize = 10.sp)
    }

    /**
     * Icon-only, so its description is its only spoken label.
     */
    internal val deleteChallengeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = "حذف چالش", tint = LeagueAccentRed)
    }

    /**
     * Label for accepting a challenge and starting it.
     */
    internal val acceptAndStartButtonText: @Composable RowScope.() -> Unit = {
        Text("پذیرش و شروع چالش")
    }

    /**
     * Label for sending a challenge invite.
     */
    internal val sendInviteButtonText: @Composable RowScope.() -> Unit = {
        Text("ارسال دعوت")
    }

    internal val cancelInviteButtonText: @Composable RowScope.() -> Unit = {
        Text("لغو")
    }

    /**
     * Black weight, heavier than the Bold titles of the confirm dialogs.
     */
    internal val customChallengeTitle: @Composable () -> Unit = {
        Text("ساخت چالش دلخواه", color = TextPrimary, fontWeight = FontWeight.Black)
    }

    /**
     * Plain lambda for the optional challenge title field.
     */
    internal val optionalChallengeTitleText: @Composable () -> Unit = {
        Text("عنوان اختیاری چالش")
    }

    /**
     * Label for marking every notification read.
     */
    internal val markAllReadButtonText: @Composable RowScope.() -> Unit = {
        Text("همه خوانده شد")
    }

    /**
     * Neutral close label; closeRedButtonText is the red variant.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit = {
        Text("بستن")
    }

    /**
     * No description, since the dialog title right after it already names the content.
     */
    internal val notificationsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Notifications, contentDescription = null, tint = PrimaryBlue)
    }

    /**
     * Title of the notifications dialog.
     */
    internal val bandivoNotificationsTitle: @Composable () -> Unit = {
        Text("اعلان‌های باندیو", color = TextPrimary, fontWeight = FontWeight.Black)
    }

    /**
     * Dismiss label, for example for the tutorial.
     */
    internal val gotItButtonText: @Composable RowScope.() -> Unit = {
        Text("متوجه شدم")
    }

    /**
     * Decorative like notificationsIcon, since the tutorial title names the dialog.
     */
    internal val helpIcon: @Composable () -> Unit = {
        Icon(Icons.Default.HelpOutline, contentDescription = null, tint = PrimaryBlue)
    }

    /**
     * Title of the league and friends tutorial.
     */
    internal val leagueTutorialTitle: @Composable () -> Unit = {
        Text("آموزش لیگ و دوستی", color = TextPrimary, fontWeight = FontWeight.Black)
    }

    /**
     * spacedBy adds 9.dp only between lines, not before the first or after the last.
     */
    internal val helpLinesColumn: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
            // Each HelpLine pairs an icon with one sentence. The icons are the ones the described
            // controls use, such as ContentCopy for the copy-code button and Notifications for the
            // bell.
            HelpLine(Icons.Default.ContentCopy, "کد من را با دکمه کپی برای دوستت بفرست.")
            HelpLine(Icons.Default.PersonAdd, "در جدول لیگ روی آدمک بزن تا درخواست دوستی ارسال شود.")
            HelpLine(Icons.Default.EmojiEvents, "در چالش‌ها، دوست، نوع، هدف و مدت رقابت را انتخاب کن.")
            HelpLine(Icons.Default.Notifications, "زنگوله اعلان درخواست‌ها، پذیرش‌ها، تکمیل درس و یادآوری‌هاست.")
        }
    }

    /**
     * Same text as closeButtonText, but tinted red; the two are not interchangeable.
     */
    internal val closeRedButtonText: @Composable RowScope.() -> Unit = {
        Text("بستن", color = LeagueAccentRed)
    }
}
