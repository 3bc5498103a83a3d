/*
 * Holds the SKU and developer payload prepared for a channel purchase.
 */
package com.example.data.remote

data class ChannelPurchasePreparation(
    val sku: String,
    val developerPayload: String
)
