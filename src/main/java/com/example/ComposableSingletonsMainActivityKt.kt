/*
 * Holds fixed composable lambdas as static fields, each built once when the object initializes, so
 * callers pass the same instance into composable slots each time. Those with a RowScope receiver
 * fit row-based slots such as button content; the others take no receiver. Text colors come from
 * the shared theme values.
 */
package com.example

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.components.BandivoLogo
import com.example.ui.theme.accentRed
import com.example.ui.theme.accentTeal
import com.example.ui.theme.textPrimary

internal object ComposableSingletonsMainActivityKt {

	@JvmField
	val closeButtonText: @Composable (RowScope.() -> Unit) = {
		Text("بستن", color = accentTeal)
	}

	/**
	 * Shows the same text and color as closeButtonText, but editing one does not change the other.
	 */
	@JvmField
	val closeButtonTextAlt: @Composable (RowScope.() -> Unit) = {
		Text("بستن", color = accentTeal)
	}

	@JvmField
	val managementMessageTitle: @Composable (() -> Unit) = {
		Text("پیام مدیریت", color = textPrimary, fontWeight = FontWeight.Bold)
	}

	/**
	 * Places the icon, a 5 dp gap, then the label, in that order inside the row. The null
	 * description gives the icon no accessibility label.
	 */
	@JvmField
	val logoutButtonContent: @Composable (RowScope.() -> Unit) = {
		Icon(Icons.Default.Logout, null, tint = accentRed)
		Spacer(Modifier.width(5.dp))
		Text("خروج از حساب", color = accentRed)
	}

	@JvmField
	val understoodButtonText: @Composable (RowScope.() -> Unit) = {
		Text("متوجه شدم", color = accentTeal)
	}

	@JvmField
	val brandLogo: @Composable (() -> Unit) = {
		BandivoLogo(56.dp)
	}

	@JvmField
	val maintenanceNoticeTitle: @Composable (() -> Unit) = {
		Text("اطلاعیه\u0654 نگه\u200cداری", color = textPrimary, fontWeight = FontWeight.Bold)
	}
}
