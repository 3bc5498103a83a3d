/*
 * Renders phone-based sign-up, login and password reset as one screen whose visible fields are
 * chosen by a saved mode value, plus a reusable prompt card used here for notification permission.
 * AuthScreen holds all form text locally and never talks to a backend itself; it validates on
 * submit and hands values out through the callback matching the current mode. The caller drives
 * mode changes back in through its parameters: a registration or reset verification id moves the
 * screen to the matching code-entry mode and starts a 60-second resend cooldown, and a completed
 * reset returns it to login with secrets wiped. Errors shown come from local validation first,
 * then the caller's flow error, then its server error.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.BandivoLogo
import com.example.ui.theme.accentGreen
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navyDarkBg
import com.example.ui.theme.navySurface
import com.example.ui.theme.navySurfaceVariant
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import kotlinx.coroutines.delay

/**
 * Stateless toward the caller: every network step is a callback, and the caller reports progress
 * only through submitting, the two verification ids, passwordResetCompleted and the message/error
 * strings. The five modes form the flow Register → RegisterCode → account, Login, and Forgot →
 * ResetCode → Login. Each callback receives the phone as typed, already limited to digits.
 */
@Composable
fun AuthScreen(
    submitting: Boolean,
    serverError: String?,
    registrationVerificationId: String?,
    passwordResetVerificationId: String?,
    passwordResetCompleted: Boolean,
    flowMessage: String?,
    flowError: String?,
    onRequestRegistrationCode: (String) -> Unit,
    onVerifyRegistration: (String, String, String, String) -> Unit,
    onLogin: (String, String) -> Unit,
    onRequestPasswordReset: (String) -> Unit,
    onResetPassword: (String, String, String) -> Unit,
    onClearFlow: () -> Unit,
    startInLogin: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Keyed on startInLogin, so a change of that argument discards the saved mode and restarts in
    // Login or Register. Otherwise the mode survives recreation through rememberSaveable.
    var mode by rememberSaveable(startInLogin) {
        mutableStateOf(if (startInLogin) AuthMode.Login else AuthMode.Register)
    }
    // Form fields persist across mode switches, which is why RegisterCode can submit the name and
    // password typed earlier in Register even though those fields are hidden there.
    var name by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var confirmation by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    // Validation message from the submit handler; it takes display priority over flowError and
    // serverError. It is set back to null on every keystroke, so a stale local message never hides
    // a later server error.
    var localError by rememberSaveable { mutableStateOf<String?>(null) }
    // Remaining cooldown in seconds before the resend button works again; 0 means resending is
    // allowed.
    var resendSeconds by rememberSaveable { mutableStateOf(0) }

    // Shared by the tabs, the back button and the forgot-password link. It clears the code and
    // cooldown and calls onClearFlow so the caller can drop state from the previous mode. Name,
    // phone and passwords are kept.
    fun switchTo(next: AuthMode) {
        mode = next
        localError = null
        code = ""
        resendSeconds = 0
        onClearFlow()
    }

    // Runs on first composition and whenever one of the three keys changes, not on every
    // recomposition. The checks are ordered: a registration id wins over a reset id, which wins
    // over a completed reset. When all are null or false, the mode is left untouched.
    LaunchedEffect(registrationVerificationId, passwordResetVerificationId, passwordResetCompleted) {
        if (registrationVerificationId != null) {
            mode = AuthMode.RegisterCode
            resendSeconds = 60
        } else if (passwordResetVerificationId != null) {
            mode = AuthMode.ResetCode
            resendSeconds = 60
        } else if (passwordResetCompleted) {
            mode = AuthMode.Login
            password = ""
            confirmation = ""
            code = ""
            resendSeconds = 0
        }
    }

    // Counts the resend cooldown down by one second per run.
    LaunchedEffect(resendSeconds) {
        // Each decrement changes the effect's key, which cancels and restarts it, so the effect
        // ticks once per second until it reaches 0. For example, 60 reaches 0 after about 60
        // seconds. switchTo setting the value to 0 stops the loop at once.
        if (resendSeconds > 0) {
            delay(1_000L)
            resendSeconds -= 1
        }
    }

    // A single color set shared by every text field below so all inputs match.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = navySurfaceVariant.copy(alpha = 0.55f),
        unfocusedContainerColor = navySurfaceVariant.copy(alpha = 0.35f),
        cursorColor = accentTeal,
        focusedBorderColor = accentTeal,
        unfocusedBorderColor = textSecondary.copy(alpha = 0.35f),
        focusedLabelColor = accentTeal
    )

    // safeDrawingPadding keeps content clear of system bars. imePadding shrinks the area when the
    // keyboard opens, so together with the scrolling column the focused field stays reachable.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFDFBFF), navyDarkBg, Color(0xFFF5F0FA))))
            .safeDrawingPadding()
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // verticalScroll lets the card scroll on short screens or with the keyboard up.
        // Arrangement.Center only takes visible effect when the content is shorter than the
        // viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BandivoLogo(size = 88.dp)
            Spacer(modifier = Modifier.height(14.dp))
            Text("باندیو", color = textPrimary, fontSize = 30.sp, fontWeight = FontWeight.Black)
            Text("Bandivo • آموزش و آزمون آیلتس", color = accentTeal, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(4.dp))
            Text("ثبت‌نام فقط با شماره موبایل و تأیید پیامک", color = textSecondary, fontSize = 11.sp)
            Spacer(modifier = Modifier.height(22.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = navySurface)
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    // The Register/Login tabs appear only in those two modes. Forgot and both code
                    // modes instead show a single button back to Login, which also clears the flow
                    // via switchTo.
                    val showAuthTabs = mode == AuthMode.Register || mode == AuthMode.Login
                    if (showAuthTabs) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(13.dp))
                                .background(navySurfaceVariant)
                                .padding(4.dp)
                        ) {
                            // Both tabs use weight(1f), so they split the row evenly regardless of
                            // label length.
                            AuthModeButton("ثبت‌نام", mode == AuthMode.Register, Modifier.weight(1f)) {
                                switchTo(AuthMode.Register)
                            }
                            AuthModeButton("ورود", mode == AuthMode.Login, Modifier.weight(1f)) {
                                switchTo(AuthMode.Login)
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                    } else {
                        TextButton(onClick = { switchTo(AuthMode.Login) }) {
                            Text("بازگشت به ورود", color = accentTeal, fontWeight = FontWeight.Bold)
                        }
                    }

                    if (mode == AuthMode.Register) {
                        // The name is only collected in Register. Input is capped at 60
                        // characters, and the submit check later requires at least 2 non-blank
                        // characters.
                        OutlinedTextField(
                            value = name,
                            onValueChange = { name = it.take(60); localError = null },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("نام و نام خانوادگی") },
                            leadingIcon = { Icon(Icons.Filled.Person, contentDescription = null) },
                            singleLine = true,
                            shape = RoundedCornerShape(15.dp),
                            colors = colors
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    if (mode != AuthMode.RegisterCode) {
                        // Shown in every mode except RegisterCode, where the phone is only echoed
                        // in the instruction text. The filter drops non-digits and keeps at most
                        // 11 characters, so pasted "0912-345-6789" becomes "09123456789".
                        OutlinedTextField(
                            value = phone,
                            onValueChange = {
                                phone = it.filter(Char::isDigit).take(11)
                                localError = null
                            },
                            modifier = Modifier.fillMaxWidth().testTag("auth_login_id"),
                            label = { Text("شماره موبایل") },
                            leadingIcon = { Icon(Icons.Filled.Phone, contentDescription = null) },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Phone,
                                imeAction = ImeAction.Next
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(15.dp),
                            colors = colors
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // The password is entered in Register, Login and ResetCode. In ResetCode it is
                    // the new password, as the label switch shows.
                    if (mode == AuthMode.Register || mode == AuthMode.Login || mode == AuthMode.ResetCode) {
                        // Computed once and passed to both the password and confirmation fields,
                        // so the eye toggle reveals or hides them together.
                        val visualTransformation: VisualTransformation =
                            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
                        OutlinedTextField(
                            value = password,
                            onValueChange = { password = it.take(128); localError = null },
                            modifier = Modifier.fillMaxWidth().testTag("auth_password"),
                            label = { Text(if (mode == AuthMode.ResetCode) "رمز عبور جدید" else "رمز عبور") },
                            leadingIcon = { Icon(Icons.Filled.Lock, contentDescription = null) },
                            trailingIcon = {
                                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                    Icon(
                                        if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                                        contentDescription = null
                                    )
                                }
                            },
                            supportingText = {
                                if (mode != AuthMode.Login) Text("حداقل ۸ کاراکتر")
                            },
                            visualTransformation = visualTransformation,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Next
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(15.dp),
                            colors = colors
                        )
                        // The confirmation field appears in Register and ResetCode only. Login
                        // needs a single password.
                        if (mode != AuthMode.Login) {
                            Spacer(modifier = Modifier.height(10.dp))
                            OutlinedTextField(
                                value = confirmation,
                                onValueChange = { confirmation = it.take(128); localError = null },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("تکرار رمز عبور") },
                                leadingIcon = { Icon(Icons.Filled.Lock, contentDescription = null) },
                                visualTransformation = visualTransformation,
                                singleLine = true,
                                shape = RoundedCornerShape(15.dp),
                                colors = colors
                            )
                        }
                    }

                    // Code entry for both verification modes. It reads phone, which was filled in
                    // before the caller moved the screen here.
                    if (mode == AuthMode.RegisterCode || mode == AuthMode.ResetCode) {
                        Text(
                            text = if (mode == AuthMode.RegisterCode) {
                                "کد ۶ رقمی ارسال‌شده به $phone را وارد کنید."
                            } else {
                                "کد بازیابی ارسال‌شده به $phone را وارد کنید."
                            },
                            color = textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // Keeps digits only and at most 6 of them. Submit rejects anything shorter
                        // than 6.
                        OutlinedTextField(
                            value = code,
                            onValueChange = {
                                code = it.filter(Char::isDigit).take(6)
                                localError = null
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("کد تأیید") },
                            leadingIcon = { Icon(Icons.Filled.Lock, contentDescription = null) },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.NumberPassword,
                                imeAction = ImeAction.Done
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(15.dp),
                            colors = colors
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // Splits the cooldown for the mm:ss label. For example, 75 seconds gives
                        // minutes 1 and seconds 15, shown as 01:15.
                        val minutes = resendSeconds / 60
                        val seconds = resendSeconds % 60
                        // Resend reuses the same request callback as the first send for the
                        // current mode. It is enabled only when nothing is submitting and the
                        // cooldown is 0. The cooldown restarts only if the caller supplies a
                        // changed verification id, since that id is the effect's key.
                        TextButton(
                            onClick = {
                                localError = null
                                if (mode == AuthMode.RegisterCode) {
                                    onRequestRegistrationCode(phone)
                                } else {
                                    onRequestPasswordReset(phone)
                                }
                            },
                            modifier = Modifier.fillMaxWidth().testTag("auth_resend_code"),
                            enabled = !submitting && resendSeconds == 0
                        ) {
                            Text(
                                if (resendSeconds > 0) {
                                    "ارسال مجدد کد تا ${"%02d:%02d".format(minutes, seconds)}"
                                } else {
                                    "ارسال مجدد کد"
                                },
                                color = if (resendSeconds > 0) textSecondary else accentTeal
                            )
                        }
                    }

                    // Precedence: local validation, then flowError, then serverError. Only the
                    // first non-null value is shown. flowMessage is separate and can appear
                    // alongside an error.
                    val displayedError = localError ?: flowError ?: serverError
                    if (!flowMessage.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(flowMessage, color = accentGreen, fontSize = 12.sp)
                    }
                    if (!displayedError.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(displayedError, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    }

                    Spacer(modifier = Modifier.height(16.dp))
                    // Validation is a first-match chain: only the first failing rule sets
                    // localError, and callbacks fire only when every rule passes.
                    Button(
                        onClick = {
                            val phoneOk = phone.length == 11 && phone.startsWith("09") && phone.all(Char::isDigit)
                            localError = when {
                                // Phone validity requires exactly 11 characters starting with
                                // "09". For example, "0912345678" (10 digits) fails, and so does
                                // "08123456789".
                                mode == AuthMode.Register && name.trim().length < 2 -> "نام و نام خانوادگی را کامل وارد کنید."
                                // Password rules below apply to Register, RegisterCode and
                                // ResetCode but not Login or Forgot. Login therefore only checks
                                // the phone, and Forgot needs just a valid phone. The blocklist
                                // comparison lowercases the password first, so "Password123" is
                                // rejected too.
                                !phoneOk -> "شماره موبایل معتبر وارد کنید."
                                (mode == AuthMode.Register || mode == AuthMode.RegisterCode || mode == AuthMode.ResetCode) &&
                                    password.length < 8 -> "رمز عبور باید حداقل ۸ کاراکتر باشد."
                                (mode == AuthMode.Register || mode == AuthMode.RegisterCode || mode == AuthMode.ResetCode) &&
                                    password.lowercase() in setOf("password123", "1234567890", "qwerty12345", "bandivo123") ->
                                    "این رمز عبور بیش از حد قابل حدس است."
                                (mode == AuthMode.Register || mode == AuthMode.RegisterCode || mode == AuthMode.ResetCode) &&
                                    password != confirmation -> "رمز عبور و تکرار آن یکسان نیست."
                                (mode == AuthMode.RegisterCode || mode == AuthMode.ResetCode) && code.length != 6 ->
                                    "کد ۶ رقمی را کامل وارد کنید."
                                else -> null
                            }
                            if (localError == null) {
                                // Maps each of the five modes to exactly one callback.
                                // RegisterCode sends the name and password kept from Register
                                // together with the code.
                                when (mode) {
                                    AuthMode.Register -> onRequestRegistrationCode(phone)
                                    AuthMode.RegisterCode -> onVerifyRegistration(name, phone, password, code)
                                    AuthMode.Login -> onLogin(phone, password)
                                    AuthMode.Forgot -> onRequestPasswordReset(phone)
                                    AuthMode.ResetCode -> onResetPassword(phone, password, code)
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(54.dp).testTag("auth_submit"),
                        enabled = !submitting,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                    ) {
                        // The button is disabled while submitting, and a spinner replaces the
                        // label, which blocks double submission.
                        if (submitting) {
                            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.5.dp)
                        } else {
                            Text(
                                when (mode) {
                                    AuthMode.Register -> "ارسال کد و ادامه"
                                    AuthMode.RegisterCode -> "تأیید کد و ساخت حساب"
                                    AuthMode.Login -> "ورود به حساب"
                                    AuthMode.Forgot -> "ارسال کد بازیابی"
                                    AuthMode.ResetCode -> "تغییر رمز عبور"
                                },
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // The forgot-password link exists only in Login and enters Forgot through
                    // switchTo, so any earlier flow state is cleared.
                    if (mode == AuthMode.Login) {
                        TextButton(
                            onClick = { switchTo(AuthMode.Forgot) },
                            modifier = Modifier.fillMaxWidth().testTag("auth_forgot_password")
                        ) {
                            Text("رمز عبور را فراموش کرده‌ام", color = textSecondary, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One segment of the Register/Login tab row. The selected segment gets the primary fill and white
 * text; the other is transparent with secondary text.
 */
@Composable
private fun AuthModeButton(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Clipping before background and clickable keeps both the fill and the touch ripple inside the
    // rounded shape. Padding after clickable enlarges the touch area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(11.dp))
            .background(if (selected) primaryBlue else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 11.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (selected) Color.White else textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * A fixed-text instance of FeatureGateScreen. It leaves primaryEnabled at its default, so the
 * enable button is always active. The caller decides what enabling or skipping does.
 */
@Composable
fun NotificationPermissionScreen(
    onEnable: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier
) = FeatureGateScreen(
    icon = { Icon(Icons.Filled.Notifications, null, tint = Color.White, modifier = Modifier.size(34.dp)) },
    title = "یادآوری‌ها را از دست نده",
    description = "اعلان آزمون‌های تازه، برنامه مطالعه و پیام‌های مهم مستقیماً در نوار اعلان گوشی نمایش داده می‌شوند؛ نه به‌شکل پنجره داخل اپ.",
    primaryText = "فعال‌کردن اعلان‌ها",
    onPrimary = onEnable,
    secondaryText = "فعلاً نه",
    onSecondary = onSkip,
    modifier = modifier
)

/**
 * A centered card with an icon badge, title, description, a primary action and a secondary text
 * action. primaryEnabled defaults to true and only affects the primary button.
 */
@Composable
private fun FeatureGateScreen(
    icon: @Composable () -> Unit,
    title: String,
    description: String,
    primaryText: String,
    onPrimary: () -> Unit,
    secondaryText: String,
    onSecondary: () -> Unit,
    primaryEnabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Uses the same gradient backdrop as AuthScreen but no scrolling or imePadding, since the card
    // has no text input.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFFDFBFF), navyDarkBg, Color(0xFFF5F0FA))))
            .safeDrawingPadding()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = navySurface)
        ) {
            Column(
                modifier = Modifier.padding(26.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon slot is drawn over a rounded gradient tile. Callers supply an icon
                // tinted to stand out against it.
                Box(
                    modifier = Modifier.size(78.dp).clip(RoundedCornerShape(25.dp))
                        .background(Brush.linearGradient(listOf(primaryBlue, accentTeal))),
                    contentAlignment = Alignment.Center
                ) { icon() }
                Spacer(modifier = Modifier.height(22.dp))
                Text(title, color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    description,
                    color = textSecondary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 23.sp
                )
                Spacer(modifier = Modifier.height(24.dp))
                Button(
                    onClick = onPrimary,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = primaryEnabled,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue)
                ) { Text(primaryText, fontWeight = FontWeight.Bold) }
                // The secondary action has no enabled flag, so skipping stays available even when
                // the primary button is disabled.
                TextButton(onClick = onSecondary) { Text(secondaryText, color = textSecondary) }
            }
        }
    }
}
