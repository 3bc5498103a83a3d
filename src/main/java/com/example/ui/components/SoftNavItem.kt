/*
 * Pairs a tab with its label, icon and test tag for one bar entry.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

import com.example.AppTab

internal data class SoftNavItem(
    val tab: AppTab,
    val title: String,
    val icon: ImageVector,
    val tag: String
)
