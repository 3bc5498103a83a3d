/*
 * Holds fixed composable lambdas for an auth screen: text labels, icons and button content. Each
 * is built once as an object field and passed wherever a matching slot type is needed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.accentTeal

@Suppress("NonJvmStaticOnCompanionObject", "PropertyName")
internal object ComposableSingletonsAuthScreen {
  /**
   * The RowScope receiver makes this fit button content slots, where the Icon and Text sit side by
   * side in a row.
   */
  @JvmField
  val backToLoginButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // A null contentDescription marks the icon as decorative. Tinting it accentTeal makes it match
    // the Text color.
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = accentTeal)
    Text(text = "بازگشت به ورود", color = accentTeal)
  }

  @JvmField
  val fullNameLabel: @Composable () -> Unit = @Composable {
    Text(text = "نام و نام خانوادگی")
  }

  @JvmField
  val personIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Person, contentDescription = null)
  }

  @JvmField
  val mobileNumberLabel: @Composable () -> Unit = @Composable {
    Text(text = "شماره موبایل")
  }

  @JvmField
  val phoneIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Phone, contentDescription = null)
  }

  @JvmField
  val lockIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Lock, contentDescription = null)
  }

  @JvmField
  val repeatPasswordLabel: @Composable () -> Unit = @Composable {
    Text(text = "تکرار رمز عبور")
  }

  @JvmField
  val checkCircleIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.CheckCircle, contentDescription = null)
  }

  @JvmField
  val verificationCodeLabel: @Composable () -> Unit = @Composable {
    Text(text = "کد تأیید")
  }

  @JvmField
  val passwordIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector = Icons.Default.Password, contentDescription = null)
  }

  @JvmField
  val forgotPasswordButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "فراموشی رمز عبور", color = accentTeal)
  }

  @JvmField
  val notificationsActiveIcon: @Composable () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.NotificationsActive,
      contentDescription = null,
      modifier = Modifier.size(38.dp),
      tint = Color.White
    )
  }
}
