/*
 * Holds a payment URL and status, with toman amounts defaulting to zero.
 */
package com.example.data.remote

data class PaymentLaunch(
    val paymentUrl: String,
    val status: String,
    val amountToman: Long = 0L,
    val discountToman: Long = 0L,
    val finalAmountToman: Long = 0L
)
