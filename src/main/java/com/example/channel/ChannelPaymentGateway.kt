/*
 * Calls two channel endpoints of the central API: one previews what a discount code does to a
 * plan's price, and the other starts a payment. Each posts a JSON body through postChannelJson and
 * copies the reply's fields into a result object.
 */
package com.example.channel

import com.example.data.remote.CentralApiClient
import com.example.data.remote.DiscountPreview
import com.example.data.remote.PaymentLaunch
import com.example.data.remote.postChannelJson
import java.io.IOException
import org.json.JSONObject

class ChannelPaymentGateway(private val api: CentralApiClient) {
    suspend fun validateDiscount(planId: String, code: String): DiscountPreview {
        val body = JSONObject().put("planId", planId).put("code", code)
        val obj = api.postChannelJson("/v1/discounts/validate", body)
        // Absent fields become empty strings or 0.
        return DiscountPreview(
            code = obj.optString("code"),
            baseAmountToman = obj.optLong("baseAmountToman"),
            discountToman = obj.optLong("discountToman"),
            finalAmountToman = obj.optLong("finalAmountToman"),
            message = obj.optString("message")
        )
    }

    suspend fun createPaymentRequest(planId: String, discountCode: String): PaymentLaunch {
        val body = JSONObject().put("planId", planId)
        // A blank code is left out of the body instead of being sent as an empty string.
        if (discountCode.isNotBlank()) body.put("discountCode", discountCode)
        val obj = api.postChannelJson("/v1/payments/start", body)
        val url = obj.optString("paymentUrl")
        // Only secure payment links are accepted
        if (!url.startsWith("https://")) throw IOException("لینک امن پرداخت معتبر نیست.")
        // Status falls back to pending only when the payment object is absent, and absent amounts
        // read as 0.
        return PaymentLaunch(
            paymentUrl = url,
            status = obj.optJSONObject("payment")?.optString("status") ?: "pending",
            amountToman = obj.optLong("amountToman"),
            discountToman = obj.optLong("discountToman"),
            finalAmountToman = obj.optLong("finalAmountToman")
        )
    }
}
