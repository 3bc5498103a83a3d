/*
 * Sends the review from dialog state to the central API. Success, or a reply showing an earlier
 * submission, is recorded in preferences. The sending flag is cleared in every outcome.
 */
package com.example.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.example.data.remote.CentralApiClient
import kotlin.coroutines.cancellation.CancellationException

internal class ReviewSubmitTask(
    private val context: Context,
    private val name: MutableState<String>,
    private val rating: MutableState<Int>,
    private val reviewText: MutableState<String>,
    private val consent: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val alreadySubmitted: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val sending: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            CentralApiClient(context).submitBandivoReview(
                name = name.value,
                rating = rating.value,
                reviewText = reviewText.value,
                consentToPublish = rating.value >= 4 && consent.value,
            )
            prefs.edit().putBoolean("submitted", true).remove("snoozed_until").apply()
            alreadySubmitted.value = true
            showDialog.value = false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            val msg = e.message ?: "ثبت نظر انجام نشد."
            // A message containing this marker counts as an earlier submission. It is recorded
            // like a success, but the dialog stays open with a notice.
            if (msg.contains("قبلاً")) {
                prefs.edit().putBoolean("submitted", true).remove("snoozed_until").apply()
                alreadySubmitted.value = true
                error.value = "شما قبلاً نظرتان را ثبت کرده‌اید."
            } else {
                error.value = msg
            }
        } finally {
            sending.value = false
        }
    }
}
