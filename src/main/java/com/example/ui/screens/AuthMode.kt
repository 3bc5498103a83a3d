/*
 * Enumerates five modes: Register, Login, RegisterCode, Forgot and ResetCode.
 */
package com.example.ui.screens

internal enum class AuthMode { Register, Login, RegisterCode, Forgot, ResetCode }
