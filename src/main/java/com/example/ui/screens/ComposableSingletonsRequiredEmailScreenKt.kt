/*
 * Holds fixed composable lambdas for the labels of an email field and a verification-code field
 * and for the body of a logout button. Because each is a val on a singleton object, every caller
 * gets the same lambda instance.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.textSecondary

object ComposableSingletonsRequiredEmailScreenKt {
  internal val emailLabel: @Composable () -> Unit = {
    Text(text = "آدرس ایمیل",
        color = Color(0xFF6F35C5))
  }

  internal val codeLabel: @Composable () -> Unit = {
    Text(text = "کد تأیید ۶ رقمی",
        color = Color(0xFF6F35C5))
  }

  /**
   * The RowScope receiver matches the content slot of Material3 buttons. Its text color comes from
   * the theme, while the two labels above use a fixed ARGB value.
   */
  internal val logoutButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "خروج از حساب",
        color = textSecondary)
  }
}
