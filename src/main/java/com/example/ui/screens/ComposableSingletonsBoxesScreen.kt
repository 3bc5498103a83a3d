package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lazy list item holding a 100dp tall spacer
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val boxesListSpacer: @Composable LazyItemScope.() -> Unit = { 
    Spacer(modifier = Modifier.height(100.dp)) 
}
