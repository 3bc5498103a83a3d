/*
 * Holds the account and subscription state decoded from JSON, and derives labels, countdowns and
 * access decisions from it. Time-based members parse the stored timestamp strings with
 * toEpochMillis, so an unparseable value behaves like an absent one. withLocalDeadlineApplied
 * builds on isAccessCurrentlyAllowed, and both take an optional now so one clock reading can drive
 * every check.
 */
package com.example.data.remote

data class UserAccount(
    val id: String,
    val displayName: String,
    val loginId: String,
    val loginType: String,
    val email: String = "",
    val emailRequired: Boolean = false,
    val accessTier: String,
    val accountStatus: String,
    val premiumUntil: String?,
    val premiumActive: Boolean,
    val trialEndsAt: String?,
    val trialActive: Boolean,
    val accessExpiresAt: String?,
    val accessStatus: String,
    val accessAllowed: Boolean,
    val accessMessage: String,
    val monthlyAmountToman: Long,
    val subscriptionDays: Int,
    val subscriptionPlans: List<SubscriptionPlan>,
    val canPurchaseSubscription: Boolean = true,
    val subscriptionRenewal: Boolean = false,
    val renewalWindowDays: Int = 7,
    val subscriptionRemainingDays: Int? = null,
    val subscriptionPurchaseMessage: String = "",
    val serverNow: String?,
    val createdAt: String?,
    val freeTierEnabled: Boolean = true,
    val freeTierActive: Boolean = false,
    val limitedOfferEnabled: Boolean = false,
    val limitedOfferTitle: String = "",
    val limitedOfferEndsAt: String? = null,
    val moneyBackDays: Int = 7
) {
    val accessLabelFa: String
        get() = when {
            accountStatus == "blocked" -> "حساب مسدود"
            premiumActive -> "مسیر کامل فعال است"
            trialActive -> "مهلت آزمایشی"
            freeTierActive -> "نسخه رایگان دائمی"
            else -> "اشتراک منقضی"
        }

    /**
     * A running trial counts as premium access here.
     */
    val hasPremiumAccess: Boolean get() = premiumActive || trialActive

    fun limitedOfferRemainingMillis(): Long {
        if (!limitedOfferEnabled) return 0L
        // An unset or unparseable end time yields 0, the same as a disabled offer.
        val end = limitedOfferEndsAt.toEpochMillis() ?: return 0L
        // Measures against the server's reported time when it parses, otherwise the device clock;
        // the clamp turns a passed end into 0.
        val now = serverNow.toEpochMillis() ?: System.currentTimeMillis()
        return (end - now).coerceAtLeast(0L)
    }

    fun remainingAccessFa(now: Long = System.currentTimeMillis()): String {
        // The free-tier text is returned only when neither premium nor trial is active.
        if (freeTierActive && !hasPremiumAccess) {
            return "نسخه رایگان بدون محدودیت زمانی"
        }
        val expiry = accessExpiresAt.toEpochMillis()
        // Premium with no parseable expiry is treated as open-ended.
        if (premiumActive && expiry == null) {
            return "مسیر کامل بدون تاریخ پایان"
        }
        if (expiry == null || expiry <= now) {
            return "مهلت اشتراک پایان یافته است"
        }
        // Rounds up to whole minutes, at least 1: 90,000,001 ms gives 1501 minutes, which is 1 day
        // plus 61 minutes, so 1 hour and 1 minute, and the text shows the day and hour with the
        // minute dropped.
        val totalMinutes = Math.ceil((expiry - now).toDouble() / 60_000.0).toLong().coerceAtLeast(1L)
        val totalDays = totalMinutes / (24 * 60)
        val remainingMinutesAfterDays = totalMinutes % (24 * 60)
        val hours = remainingMinutesAfterDays / 60
        val minutes = totalMinutes % 60
        return when {
            totalDays > 0 && hours > 0 -> "$totalDays روز و $hours ساعت باقی مانده"
            totalDays > 0 -> "$totalDays روز باقی مانده"
            hours > 0 -> "$hours ساعت و $minutes دقیقه باقی مانده"
            else -> "$minutes دقیقه باقی مانده"
        }
    }

    fun isAccessCurrentlyAllowed(now: Long = System.currentTimeMillis()): Boolean {
        // An active free-tier account passes regardless of accessAllowed or expiry.
        if (freeTierActive && accountStatus == "active") return true
        if (!accessAllowed || accountStatus != "active") return false
        if (premiumActive && accessExpiresAt.isNullOrBlank()) return true
        val expiry = accessExpiresAt.toEpochMillis()
        // An expiry that fails to parse falls back to accessAllowed, which the earlier check
        // guarantees is true here.
        return if (expiry == null) accessAllowed else expiry > now
    }

    // Marks the account as expired locally once the access deadline has passed on this device.
    fun withLocalDeadlineApplied(now: Long = System.currentTimeMillis()): UserAccount {
        // The free tier never expires locally, so the deadline is cleared and access forced on.
        if (freeTierActive) {
            return copy(
                accessExpiresAt = null,
                accessStatus = "free",
                accessAllowed = true
            )
        }
        // Returns the same instance when time remains or the server already denied access, leaving
        // the server's status and message untouched.
        if (isAccessCurrentlyAllowed(now) || !accessAllowed) return this
        return copy(
            premiumActive = false,
            trialActive = false,
            accessStatus = "expired",
            accessAllowed = false,
            accessMessage = accessMessage.ifBlank { "مهلت استفاده حساب تمام شده است؛ برای ادامه اشتراک را فعال کنید." }
        )
    }
}
