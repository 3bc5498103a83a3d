package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Lambda-based Row composable: holds the "Skip" button content
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val skipButtonLabelGray: @Composable RowScope.() -> Unit = { 
    Text(
    text = "رد کردن", 
    color = Color(0xFF8B8495), 
    fontSize = 12.sp
)
}

// Lambda-based Row composable: holds the "Skip" button content (second instance)
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val skipButtonLabelLight: @Composable RowScope.() -> Unit = { 
    Text(
    text = "رد کردن", 
    color = Color.White.copy(alpha = 0.75f), 
    fontSize = 12.sp
)
}
