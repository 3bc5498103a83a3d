/*
 * Renders a two-step email verification form: the user types an email, asks for a code, then types
 * a six-digit code and submits both. The typed text lives in local saveable state, while progress,
 * the pending verification id, and message and error text come from the caller's
 * RequiredEmailUiState. The screen only reads that state and reports taps through callbacks, so
 * every state change after a tap is up to the caller. The code step appears only once
 * state.verificationId is non-null, so the caller must set it after a successful code request.
 * Logout stays available at every step.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.BandivoLogo
import com.example.ui.theme.accentTeal
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.textPrimary
import com.example.ui.viewmodel.RequiredEmailUiState

/**
 * The callbacks get the field text as it is when tapped, so editing the email after asking for a
 * code sends the edited email to onVerify along with the code.
 */
@Composable
fun RequiredEmailScreen(
    state: RequiredEmailUiState,
    onRequestCode: (String) -> Unit,
    onVerify: (String, String) -> Unit,
    onLogout: () -> Unit
) {
    // rememberSaveable keeps both inputs across recomposition and configuration changes such as
    // rotation; nothing here clears them when state changes.
    var email by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }

    // Modifier order matters: the gradient is drawn over the whole screen first, then the
    // safe-drawing and IME insets keep content clear of system bars and the keyboard, then the
    // 20.dp margin applies; with centered arrangement the card rises when the keyboard opens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF160820),
                        Color(0xFF3A165E),
                    ),
                ),
            )
            .safeDrawingPadding()
            .imePadding()
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFDFBFF)),
        ) {
            // Inner column holds the whole form, padded 24.dp inside the card and centered
            // horizontally, so the shorter heading and body lines sit in the middle.
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BandivoLogo(76.dp)
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "تکمیل حساب کاربری",
                    color = Color(0xFF6F35C5),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "ایمیل دریافت اعلان‌ها را تأیید کن",
                    color = textPrimary,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Long explanatory body is centered with a 24.sp line height, so it wraps over
                // several lines on narrow screens.
                Text(
                    text = "ثبت‌نام با شماره موبایل انجام می‌شود. برای فعال‌سازی اشتراک پریموم، دریافت یادآوری پایان اشتراک و پیگیری تیکت‌ها، ایمیل خود را تأیید کنید.",
                    color = Color(0xFF514A59),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )

                Spacer(modifier = Modifier.height(20.dp))
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it.trim().take(254) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(color = Color(0xFF211827)),
                    label = ComposableSingletonsRequiredEmailScreenKt.emailLabel,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next,
                    ),
                    singleLine = true,
                    shape = RoundedCornerShape(15.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color(0xFF211827),
                        unfocusedTextColor = Color(0xFF211827),
                        disabledTextColor = Color(0xFF514A59),
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        disabledContainerColor = Color.White,
                        cursorColor = Color(0xFF6F35C5),
                        focusedBorderColor = Color(0xFF8B4BD8),
                        unfocusedBorderColor = Color(0xFF76518F),
                        disabledBorderColor = Color(0xFFB9A9D6),
                        focusedLabelColor = Color(0xFF6F35C5),
                        unfocusedLabelColor = Color(0xFF6F35C5),
                        disabledLabelColor = Color(0xFF6F35C5),
                    ),
                )
                Spacer(modifier = Modifier.height(10.dp))
                Button(
                    onClick = { onRequestCode(email) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.submitting && email.contains("@"),
                    shape = RoundedCornerShape(15.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primaryBlue),
                ) {
                    // The spinner shows here only for the first request; once verificationId is
                    // set, a resend leaves this button showing its label while disabled, and the
                    // spinner moves to the verify button.
                    if (state.submitting && state.verificationId == null) {
                        CircularProgressIndicator(strokeWidth = 2.dp)
                    } else {
                        Text("ارسال کد تأیید")
                    }
                }

                // Second step is gated on the caller's verificationId rather than on local input,
                // so it appears and disappears purely with state.
                if (state.verificationId != null) {
                    Spacer(modifier = Modifier.height(12.dp))
                    OutlinedTextField(
                        value = code,
                        onValueChange = { code = it.filter { ch -> ch.isDigit() }.take(6) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = LocalTextStyle.current.copy(color = Color(0xFF211827)),
                        label = ComposableSingletonsRequiredEmailScreenKt.codeLabel,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done,
                        ),
                        singleLine = true,
                        shape = RoundedCornerShape(15.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color(0xFF211827),
                            unfocusedTextColor = Color(0xFF211827),
                            disabledTextColor = Color(0xFF514A59),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            disabledContainerColor = Color.White,
                            cursorColor = Color(0xFF6F35C5),
                            focusedBorderColor = Color(0xFF8B4BD8),
                            unfocusedBorderColor = Color(0xFF76518F),
                            disabledBorderColor = Color(0xFFB9A9D6),
                            focusedLabelColor = Color(0xFF6F35C5),
                            unfocusedLabelColor = Color(0xFF6F35C5),
                            disabledLabelColor = Color(0xFF6F35C5),
                        ),
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Button(
                        onClick = { onVerify(email, code) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.submitting && code.length == 6,
                        shape = RoundedCornerShape(15.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = accentTeal),
                    ) {
                        // Unlike the request button, this spinner shows for any submission,
                        // including a resend started while the code field is visible.
                        if (state.submitting) {
                            CircularProgressIndicator(strokeWidth = 2.dp)
                        } else {
                            Text("تأیید ایمیل و ورود")
                        }
                    }
                }

                // Message and error are checked separately, so both can show at once, with the
                // message first.
                if (state.message != null) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(text = state.message, color = accentTeal, fontSize = 12.sp, textAlign = TextAlign.Center)
                }

                if (state.error != null) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(text = state.error, color = Color(0xFFD84D67), fontSize = 12.sp, textAlign = TextAlign.Center)
                }

                // Logout is never disabled, even while a request is submitting.
                TextButton(onClick = onLogout, content = ComposableSingletonsRequiredEmailScreenKt.logoutButtonContent)
            }
        }
    }
}
