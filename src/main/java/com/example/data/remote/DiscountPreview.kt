/*
 * Discount code with base, discount and final Toman amounts; no field has a default, so every
 * value must be passed.
 */
package com.example.data.remote

data class DiscountPreview(
    val code: String,
    val baseAmountToman: Long,
    val discountToman: Long,
    val finalAmountToman: Long,
    val message: String
)
