/*
 * Immutable state of a payment screen: submitting and discount-validation flags, an error, a
 * payment URL, the discount code and amounts in toman.
 */
package com.example.ui.viewmodel

data class PaymentUiState(
    val submitting: Boolean = false,
    val error: String? = null,
    val paymentUrl: String? = null,
    val discountValidating: Boolean = false,
    val discountPlanId: String? = null,
    val appliedDiscountCode: String = "",
    val baseAmountToman: Long = 0L,
    val discountToman: Long = 0L,
    val finalAmountToman: Long = 0L,
    val discountMessage: String? = null,
)
