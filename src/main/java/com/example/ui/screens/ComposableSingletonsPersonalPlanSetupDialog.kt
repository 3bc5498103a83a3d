package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.accentTeal
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Standalone singleton lambda: "Not now" button text
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val notNowButtonLabel: @Composable RowScope.() -> Unit = { 
    Text("فعلاً نه", color = textSecondary) }

// Lambda string placeholder: text shown inside the date input field
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val datePlaceholder: @Composable () -> Unit = { 
    Text("YYYY-MM-DD") }

// Lambda icon: the calendar icon of the date field
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val calendarIcon: @Composable () -> Unit = { 
    Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = accentTeal) }

// Standalone singleton lambda: dialog title and subtitle (vertical column content lambda)
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val planDialogTitle: @Composable () -> Unit = { 
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    // Start alignment follows layout direction, so in a right-to-left locale these Persian lines
    // line up on the right edge. The title uses the heaviest font weight and the primary theme
    // color so it stands above the subtitle.
    Text("برنامه شخصی باندیو", color = textPrimary, fontWeight = FontWeight.Black)
    // The subtitle is a 10sp caption in the secondary color. The title sets no size and keeps the
    // inherited text style.
    Text("بر اساس هدف، زمان تا آزمون و عملکرد واقعی خودت", color = textSecondary, fontSize = 10.sp)
}
}

// Lambda composable: the "pick date from calendar" button text
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
val pickFromCalendarButtonLabel: @Composable RowScope.() -> Unit = { 
    Text("انتخاب تاریخ از تقویم", color = accentTeal) }
