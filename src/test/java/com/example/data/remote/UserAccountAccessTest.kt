/*
 * Tests the access rules of a UserAccount read from JSON. isAccessCurrentlyAllowed decides from
 * the account's flags and deadline against a given time. withLocalDeadlineApplied rewrites an
 * account whose deadline has passed into an expired one. A blocked account stays out whatever else
 * it holds, and the free tier lets an account in without paid access. An account that needs no
 * change comes back as the very same instance.
 */
package com.example.data.remote

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAccountAccessTest {
    /**
     * A fixed instant that every check runs against, so results do not depend on the clock.
     */
    private val now = "2026-06-01T12:00:00Z".toEpochMillis()!!

    /**
     * Every account has the id u1; its other fields are only those the test passes.
     */
    private fun account(vararg fields: Pair<String, Any>): UserAccount =
        JSONObject().put("id", "u1").apply { fields.forEach { (key, value) -> put(key, value) } }.toUserAccount()

    @Test
    fun paidAccessLastsUntilItsDeadline() {
        val paid = account("premiumActive" to true, "accessStatus" to "premium", "accessExpiresAt" to "2026-07-01T00:00:00Z")
        assertTrue(paid.isAccessCurrentlyAllowed(now))
        // Nothing has lapsed, so the same object comes back rather than a copy.
        assertSame(paid, paid.withLocalDeadlineApplied(now))
        assertTrue(account("premiumActive" to true).isAccessCurrentlyAllowed(now))
    }

    @Test
    fun aPassedDeadlineExpiresTheAccountOnTheDevice() {
        // This deadline is written with a space and no zone, still parses, and lies before now.
        val lapsed = account("trialActive" to true, "accessExpiresAt" to "2026-05-31 23:59:59")
        assertFalse(lapsed.isAccessCurrentlyAllowed(now))
        val expired = lapsed.withLocalDeadlineApplied(now)
        assertFalse(expired.accessAllowed)
        assertFalse(expired.trialActive)
        assertEquals("expired", expired.accessStatus)
        assertTrue(expired.accessMessage.isNotBlank())
        assertFalse(expired.isAccessCurrentlyAllowed(now))
    }

    @Test
    fun refusedOrBlockedAccountsStayOut() {
        assertFalse(account("accessAllowed" to false).isAccessCurrentlyAllowed(now))
        assertFalse(account("accountStatus" to "blocked", "premiumActive" to true).isAccessCurrentlyAllowed(now))
        val refused = account("accessAllowed" to false, "accessExpiresAt" to "2026-01-01T00:00:00Z")
        // An account already refused has nothing to expire, so it too comes back unchanged.
        assertSame(refused, refused.withLocalDeadlineApplied(now))
    }

    @Test
    fun theFreeTierPassesWithoutPaidAccess() {
        // The free tier wins over a false accessAllowed and a passed deadline.
        val free = account("freeTierActive" to true, "accessAllowed" to false, "accessExpiresAt" to "2026-01-01T00:00:00Z")
        assertTrue(free.isAccessCurrentlyAllowed(now))
        val applied = free.withLocalDeadlineApplied(now)
        assertEquals("free", applied.accessStatus)
        assertTrue(applied.accessAllowed)
        // A blocked status beats the free tier.
        assertFalse(account("freeTierActive" to true, "accountStatus" to "blocked").isAccessCurrentlyAllowed(now))
    }
}
