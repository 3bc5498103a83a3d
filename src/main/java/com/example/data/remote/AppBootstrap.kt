/*
 * Bundles a catalog version, notifications, a maintenance flag and message, banner and support URL
 * in one immutable value.
 */
package com.example.data.remote

data class AppBootstrap(
    val catalogVersion: Long,
    val notifications: List<AppNotification>,
    val maintenanceEnabled: Boolean,
    val maintenanceMessage: String,
    val banner: String,
    val supportUrl: String
)
