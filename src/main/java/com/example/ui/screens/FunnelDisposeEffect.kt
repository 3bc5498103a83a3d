/*
 * Runs when its DisposableEffect leaves composition and reads the latest pending-exit and premium
 * values at that moment.
 */
package com.example.ui.screens

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

internal class FunnelDisposeEffect(
    private val pendingExitState: State<String>,
    private val premiumExitState: State<Boolean>,
    private val funnelPrefs: SharedPreferences,
    private val onPremiumRequired: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        val pendingExit = pendingExitState.value
        val premium = premiumExitState.value
        // All three conditions must hold. A premium user, a blank pending exit or an already-set
        // flag skips the prompt, so it fires at most once until the flag is cleared.
        if (!premium && pendingExit.isNotBlank() && !funnelPrefs.getBoolean("post_result_subscription_seen_r12", false)) {
            funnelPrefs.edit().putBoolean("post_result_subscription_seen_r12", true).apply()
            onPremiumRequired()
        }
    }
}
