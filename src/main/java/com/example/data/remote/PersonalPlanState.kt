/*
 * Groups the plan state; by default setup is required, revision is zero and profile, plan and
 * today are null.
 */
package com.example.data.remote

data class PersonalPlanState(
    val setupRequired: Boolean = true,
    val profile: PersonalPlanProfile? = null,
    val plan: PersonalPlan? = null,
    val today: PersonalPlanDay? = null,
    val learningRevision: Long = 0L
)
