package com.example.notifications

/**
 * CHANNEL_ID, PREFERENCES, LEGACY_FLOOD_CLEANUP and JOB_ID must match the scheduler's literals.
 */
private const val CHANNEL_ID = "bandivo_social_v3"
private const val PREFERENCES = "managed_notifications"
private const val LEGACY_FLOOD_CLEANUP = "legacy_cross_user_flood_cleared_v5471"
private const val LAST_SYSTEM_ID = "last_system_id"
private const val JOB_ID = 540_015
private const val GROUP_KEY = "bandivo_social_learning"
private const val SUMMARY_NOTIFICATION_ID = 540_016
private const val MAX_VISIBLE_PER_SYNC = 4
