/*
 * Saves the study-plan profile with a PUT of exam module, target band, exam date and daily
 * minutes. It returns the plan state that toPersonalPlanState parses from the reply.
 */
package com.example.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun CentralApiClient.savePersonalPlanProfile(
    examModule: String,
    targetBand: Double,
    examDate: String,
    dailyMinutes: Int,
): PersonalPlanState = withContext(Dispatchers.IO) {
    val json = JSONObject()
        .put("examModule", examModule)
        .put("targetBand", targetBand)
        .put("examDate", examDate)
        .put("dailyMinutes", dailyMinutes)
    val request = requestBuilder("/v1/plan/profile")
        .put(json.toString().toRequestBody(CentralApiClient.JSON_MEDIA_TYPE))
        .build()
    JSONObject(executeText(request)).toPersonalPlanState()
}
