/*
 * Renders the subscription purchase screen from a UserAccount and a PaymentUiState. The only local
 * state is the selected plan id and the typed discount code, both saved across configuration
 * changes. Every action is handed back through a callback, so the screen never changes payment or
 * account state itself: validating or clearing a discount, paying, refreshing, support, continuing
 * free and logging out. An applied discount counts only while the state's discountPlanId matches
 * the selected plan. An effect keyed on both ids passes onClearDiscount to
 * StoreSubscriptionRequiredClearDiscount whenever either id changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.UserAccount
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navyDarkBg
import com.example.ui.theme.navySurface
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.viewmodel.PaymentUiState

/**
 * Holds the fixed composable contents for the static cards and buttons; every `store.` reference
 * below reads from it.
 */
private val store = ComposableSingletonsStoreSubscriptionScreenKt

/**
 * Plans, discount code and web payment for the full path. Paying opens the bank page outside the
 * app; access changes only when the profile refresh reports it.
 */
@Composable
fun StoreSubscriptionScreen(
    user: UserAccount,
    payment: PaymentUiState,
    onValidateDiscount: (planId: String, code: String) -> Unit,
    onClearDiscount: (String?) -> Unit,
    onPay: (planId: String, code: String) -> Unit,
    onRefresh: () -> Unit,
    onSupport: (() -> Unit)?,
    onContinueFree: (() -> Unit)?,
    onLogout: () -> Unit
) {
    // Disabled plans are dropped first, so neither the initial selection nor the plan cards ever
    // include them. If every plan is disabled, the list is empty and the discount and payment
    // section never appears.
    val plans = user.subscriptionPlans.filter { it.enabled }
    // The initial value is the first enabled plan, or null if there is none, and it is computed
    // only on first composition. The saved id can outlive the plan list, for example after a
    // refreshed account drops that plan. selectedPlan then resolves to null and the payment
    // section hides until another card is tapped.
    var selectedPlanId by rememberSaveable { mutableStateOf(plans.firstOrNull()?.id) }
    // Resolved by id on every recomposition rather than stored, so title and price changes in a
    // refreshed account show at once.
    val selectedPlan = plans.firstOrNull { it.id == selectedPlanId }
    // The typed code is kept when the selected plan changes; only the remove button empties it.
    var code by rememberSaveable { mutableStateOf("") }
    // Restarts whenever the selected plan or the plan the discount was validated for changes. The
    // block receives both values as captured in this composition, together with onClearDiscount.
    LaunchedEffect(selectedPlan?.id, payment.discountPlanId, block = StoreSubscriptionRequiredClearDiscount(payment.discountPlanId, selectedPlan, onClearDiscount))

    // Scrolling is applied after safeDrawingPadding and before the 16 dp padding, so the inner
    // padding scrolls with the content while the system-bar insets stay fixed.
    Column(
        Modifier
            .fillMaxSize()
            .background(navyDarkBg)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("اشتراک باندیو", color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Text("${user.accessLabelFa} · ${user.remainingAccessFa()}", color = textSecondary, fontSize = 12.sp)
        // The red access message appears only when the account carries non-blank text.
        if (user.accessMessage.isNotBlank()) Text(user.accessMessage, color = accentRed, fontSize = 12.sp)
        StoreCard(content = store.freeOrFullCardContent)
        StoreCard(content = store.featuresCardContent)
        // Each enabled plan becomes a tappable card. A tap only changes selectedPlanId, and that
        // in turn restarts the discount effect above.
        plans.forEach { plan ->
            val selected = plan.id == selectedPlanId
            Card(
                onClick = { selectedPlanId = plan.id },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = navySurface),
                border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) accentTeal else textSecondary.copy(alpha = 0.2f))
            ) {
                Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(plan.title, Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Bold)
                    // The original price appears before the sale price only when it is higher. For
                    // example, 500 and 350 show both numbers, while 350 and 350 show only the sale
                    // price.
                    if (plan.originalPriceThousands > plan.salePriceThousands) {
                        Text("${plan.originalPriceThousands} ", color = textSecondary, fontSize = 11.sp)
                    }
                    Text("${plan.salePriceThousands} هزار تومان", color = accentTeal, fontWeight = FontWeight.Bold)
                }
            }
        }
        // Zero or negative days hide the guarantee line.
        if (user.moneyBackDays > 0) Text("${user.moneyBackDays} روز ضمانت بازگشت وجه", color = textSecondary, fontSize = 11.sp)
        if (selectedPlan != null) {
            // A discount counts as applied only when the state names this plan and carries a
            // non-blank code. A code validated for another plan leaves applied false, which hides
            // the remove button and the final amount.
            val applied = payment.discountPlanId == selectedPlan.id && payment.appliedDiscountCode.isNotBlank()
            // Every edit is trimmed and then cut to 32 characters. Leading and trailing spaces
            // never stay, inner spaces are kept, and a long pasted code keeps its first 32
            // characters after trimming.
            OutlinedTextField(code, { code = it.trim().take(32) }, Modifier.fillMaxWidth(), label = store.discountCodeLabel, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Validation sends the current field text, which can differ from the applied code
                // if the field was edited afterwards. The button is disabled while a validation
                // runs or while the field is blank.
                TextButton(onClick = { onValidateDiscount(selectedPlan.id, code) }, enabled = !payment.discountValidating && code.isNotBlank()) {
                    Text(if (payment.discountValidating) "در حال بررسی…" else "اعمال کد", color = primaryBlue)
                }
                // Removing the code empties the field locally and asks the caller to clear the
                // discount for this plan id.
                if (applied) TextButton(onClick = { code = ""; onClearDiscount(selectedPlan.id) }) { Text("حذف کد", color = textSecondary) }
            }
            if (applied) {
                Text("مبلغ نهایی: ${payment.finalAmountToman} تومان (تخفیف ${payment.discountToman} تومان)", color = accentTeal, fontWeight = FontWeight.Bold)
            }
            // A null or blank discount message shows nothing.
            payment.discountMessage?.takeIf { it.isNotBlank() }?.let { Text(it, color = accentTeal, fontSize = 12.sp) }
            payment.error?.let { Text(it, color = accentRed, fontSize = 12.sp) }
            // Payment is offered only when the account allows purchase; otherwise the account's
            // explanation is shown, or nothing if it is blank. onPay receives the raw field text,
            // not payment.appliedDiscountCode.
            if (user.canPurchaseSubscription) {
                // Disabled while payment.submitting is true, so onPay cannot be called again until
                // the state clears that flag.
                Button(
                    onClick = { onPay(selectedPlan.id, code) },
                    enabled = !payment.submitting,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                ) { Text(if (payment.submitting) "در حال ساخت لینک…" else "پرداخت آنلاین", color = Color.White, fontWeight = FontWeight.Bold) }
            } else if (user.subscriptionPurchaseMessage.isNotBlank()) {
                Text(user.subscriptionPurchaseMessage, color = textSecondary, fontSize = 12.sp)
            }
        }
        StoreCard(content = store.paymentStepsCardContent)
        TextButton(onClick = onRefresh, content = store.refreshSubscriptionButtonContent)
        onSupport?.let { TextButton(onClick = it, content = store.supportButtonContent) }
        // Continue-free appears only when the account enables the free tier and the caller passed
        // a handler.
        if (user.freeTierEnabled) onContinueFree?.let { TextButton(onClick = it, content = store.continueFreeButtonContent) }
        TextButton(onClick = onLogout, content = store.logoutButtonContent)
    }
}

/**
 * Places fixed card contents on the same full-width navy surface the plan cards use, with 18 dp
 * corners.
 */
@Composable
private fun StoreCard(content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = navySurface),
        content = content
    )
}

/** One numbered step of the payment how-to. */
@Composable
internal fun PaymentStep(number: String, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The number is drawn as given inside a 26 dp teal circle, so any short label fits, not
        // only digits.
        Box(Modifier.size(26.dp).background(accentTeal, CircleShape), contentAlignment = Alignment.Center) {
            Text(number, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp)
        }
        Spacer(Modifier.width(10.dp))
        Text(text, color = textPrimary, fontSize = 12.sp)
    }
}
