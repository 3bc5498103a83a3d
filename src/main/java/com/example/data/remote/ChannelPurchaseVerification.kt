/*
 * Holds two flags from a purchase check: activated, and whether to consume.
 */
package com.example.data.remote

data class ChannelPurchaseVerification(
    val activated: Boolean,
    val consume: Boolean
)
