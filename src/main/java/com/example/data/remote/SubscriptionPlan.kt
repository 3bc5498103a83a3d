/*
 * Describes a subscription plan's length, its prices counted in thousands, and whether it is
 * enabled.
 */
package com.example.data.remote

data class SubscriptionPlan(
    val id: String,
    val title: String,
    val months: Int,
    val days: Int,
    val originalPriceThousands: Long,
    val salePriceThousands: Long,
    val enabled: Boolean
)
