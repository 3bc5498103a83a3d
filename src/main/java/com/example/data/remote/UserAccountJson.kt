/*
 * Converts UserAccount to and from org.json objects and parses the timestamp strings the account
 * stores. toUserAccount reads every key with a fallback, so a sparse response still yields a
 * complete account, while toJson writes the same keys so a stored copy reads back through
 * toUserAccount. toEpochMillis is shared with UserAccount's time checks.
 */
package com.example.data.remote

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * Built fresh on every call, so each account gets its own list instance.
 */
private fun defaultPlans(): List<SubscriptionPlan> = listOf(
    SubscriptionPlan("one_month", "یک‌ماهه", 1, 30, 400, 400, true),
    SubscriptionPlan("two_month", "دوماهه", 2, 60, 800, 750, true),
    SubscriptionPlan("three_month", "سه‌ماهه", 3, 90, 1200, 1100, true)
)

fun JSONObject.toUserAccount(): UserAccount {
    val plansJson = optJSONArray("subscriptionPlans")
    val plans = if (plansJson == null) {
        defaultPlans()
    } else {
        buildList {
            for (i in 0 until plansJson.length()) {
                val planJson = plansJson.optJSONObject(i)
                val plan = planJson?.let {
                    SubscriptionPlan(
                        id = it.optString("id"),
                        title = it.optString("title"),
                        months = it.optInt("months", i + 1),
                        days = it.optInt("days", (i + 1) * 30),
                        originalPriceThousands = it.optLong("originalPriceThousands"),
                        salePriceThousands = it.optLong("salePriceThousands"),
                        enabled = it.optBoolean("enabled", true)
                    )
                }
                // Entries that are not JSON objects are skipped, but they still advance i, so
                // later entries keep their positional defaults.
                if (plan != null) add(plan)
            }
        }
    }

    return UserAccount(
        id = optString("id"),
        displayName = optString("displayName"),
        loginId = optString("loginId"),
        loginType = optString("loginType"),
        email = optString("email"),
        emailRequired = optBoolean("emailRequired", false),
        accessTier = optString("accessTier", "free"),
        accountStatus = optString("accountStatus", "active"),
        premiumUntil = optString("premiumUntil").takeIf { it.isNotBlank() && it != "null" },
        premiumActive = optBoolean("premiumActive"),
        trialEndsAt = optString("trialEndsAt").takeIf { it.isNotBlank() && it != "null" },
        trialActive = optBoolean("trialActive"),
        accessExpiresAt = optString("accessExpiresAt").takeIf { it.isNotBlank() && it != "null" },
        accessStatus = optString("accessStatus", "trial"),
        accessAllowed = optBoolean("accessAllowed", true),
        accessMessage = optString("accessMessage"),
        monthlyAmountToman = optLong("monthlyAmountToman", 400_000),
        subscriptionDays = optInt("subscriptionDays", 30),
        subscriptionPlans = plans.ifEmpty { defaultPlans() },
        canPurchaseSubscription = optBoolean("canPurchaseSubscription", true),
        subscriptionRenewal = optBoolean("subscriptionRenewal", false),
        renewalWindowDays = optInt("renewalWindowDays", 7),
        subscriptionRemainingDays = if (has("subscriptionRemainingDays") && !isNull("subscriptionRemainingDays")) optInt("subscriptionRemainingDays") else null,
        subscriptionPurchaseMessage = optString("subscriptionPurchaseMessage"),
        serverNow = optString("serverNow").takeIf { it.isNotBlank() && it != "null" },
        createdAt = optString("createdAt").takeIf { it.isNotBlank() && it != "null" },
        freeTierEnabled = optBoolean("freeTierEnabled", true),
        freeTierActive = optBoolean("freeTierActive", false),
        limitedOfferEnabled = optBoolean("limitedOfferEnabled", false),
        limitedOfferTitle = optString("limitedOfferTitle"),
        limitedOfferEndsAt = optString("limitedOfferEndsAt").takeIf { it.isNotBlank() && it != "null" },
        moneyBackDays = optInt("moneyBackDays", 7).coerceIn(0, 30)
    )
}

/**
 * org.json removes a key whose value is null, so null timestamps and a null
 * subscriptionRemainingDays are omitted and read back as null by toUserAccount.
 */
fun UserAccount.toJson(): JSONObject {
    return JSONObject()
        .put("id", id)
        .put("displayName", displayName)
        .put("loginId", loginId)
        .put("loginType", loginType)
        .put("email", email)
        .put("emailRequired", emailRequired)
        .put("accessTier", accessTier)
        .put("accountStatus", accountStatus)
        .put("premiumUntil", premiumUntil)
        .put("premiumActive", premiumActive)
        .put("trialEndsAt", trialEndsAt)
        .put("trialActive", trialActive)
        .put("accessExpiresAt", accessExpiresAt)
        .put("accessStatus", accessStatus)
        .put("accessAllowed", accessAllowed)
        .put("accessMessage", accessMessage)
        .put("monthlyAmountToman", monthlyAmountToman)
        .put("subscriptionDays", subscriptionDays)
        .put("subscriptionPlans", JSONArray(subscriptionPlans.map { plan ->
            JSONObject()
                .put("id", plan.id)
                .put("title", plan.title)
                .put("months", plan.months)
                .put("days", plan.days)
                .put("originalPriceThousands", plan.originalPriceThousands)
                .put("salePriceThousands", plan.salePriceThousands)
                .put("enabled", plan.enabled)
        }))
        .put("canPurchaseSubscription", canPurchaseSubscription)
        .put("subscriptionRenewal", subscriptionRenewal)
        .put("renewalWindowDays", renewalWindowDays)
        .put("subscriptionRemainingDays", subscriptionRemainingDays)
        .put("subscriptionPurchaseMessage", subscriptionPurchaseMessage)
        .put("serverNow", serverNow)
        .put("createdAt", createdAt)
        .put("freeTierEnabled", freeTierEnabled)
        .put("freeTierActive", freeTierActive)
        .put("limitedOfferEnabled", limitedOfferEnabled)
        .put("limitedOfferTitle", limitedOfferTitle)
        .put("limitedOfferEndsAt", limitedOfferEndsAt)
        .put("moneyBackDays", moneyBackDays)
}


// Tries each known timestamp format as UTC; returns null when none matches.
internal fun String?.toEpochMillis(): Long? {
    // Trims first; null, empty or whitespace-only input returns null without trying any pattern.
    val raw = this?.trim()?.takeIf { it.isNotBlank() } ?: return null
    // Tried in order: fractional seconds with a zone designator, whole seconds with a zone
    // designator, then a space-separated form with no zone.
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSX",
        "yyyy-MM-dd'T'HH:mm:ssX",
        "yyyy-MM-dd HH:mm:ss"
    )
    for (pattern in patterns) {
        // runCatching turns a parse failure into null so the loop moves on to the next pattern; a
        // new formatter per attempt keeps SimpleDateFormat state from being shared between calls.
        val parsed = runCatching {
            val format = SimpleDateFormat(pattern, Locale.US)
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.isLenient = false
            // UTC applies only to the zoneless pattern; a string with a zone designator keeps its
            // own offset.
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.parse(raw)?.time
        }.getOrNull()
        if (parsed != null) return parsed
    }
    // Null when no pattern matches, which callers treat the same as a missing timestamp.
    return null
}
