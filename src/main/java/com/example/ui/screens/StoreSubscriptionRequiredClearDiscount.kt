package com.example.ui.screens

import com.example.data.remote.SubscriptionPlan
import kotlinx.coroutines.CoroutineScope

// Reports the selected plan id when the applied discount belongs to a different plan.
internal class StoreSubscriptionRequiredClearDiscount(
    private val discountPlanId: String?,
    private val selectedPlan: SubscriptionPlan?,
    private val onClearDiscount: (String?) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null-aware comparison, so a discount with no selected plan passes null, while two nulls
        // match.
        if (discountPlanId != selectedPlan?.id) {
            onClearDiscount(selectedPlan?.id)
        }
    }
}
