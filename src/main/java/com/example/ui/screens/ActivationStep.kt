/*
 * Enumerates four stages: Speaking, Listening, Reading and Result.
 */
package com.example.ui.screens

internal enum class ActivationStep { Speaking, Listening, Reading, Result }
