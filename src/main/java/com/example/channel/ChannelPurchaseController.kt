/*
 * Keeps the activity and two callbacks but never uses them: every purchase method does nothing,
 * and handleActivityResult always returns false, so it claims no result.
 */
package com.example.channel

import android.app.Activity
import android.content.Intent

class ChannelPurchaseController(
    private val activity: Activity,
    private val onPurchaseCompleted: () -> Unit,
    private val onMessage: (String) -> Unit
) {
    fun connect() = Unit
    fun startPurchase(planId: String) = Unit
    fun restorePurchases() = Unit
    fun disconnect() = Unit
    fun handleActivityResult(@Suppress("UNUSED_PARAMETER") requestCode: Int, @Suppress("UNUSED_PARAMETER") resultCode: Int, @Suppress("UNUSED_PARAMETER") data: Intent?): Boolean = false
}
