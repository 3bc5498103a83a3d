/*
 * Shows a modal form for creating or editing a personal study plan: exam module, target band, exam
 * date and daily study minutes. Initial values come from the existing profile when one is given,
 * otherwise from fixed defaults, and each value is held in Compose state keyed to the matching
 * profile field. The exam date can be changed only through a platform date picker, which writes a
 * yyyy-MM-dd string back into state. Saving passes the four current values to onSave, and while
 * loading is true, dismissal and both buttons are disabled. Two private helpers draw the field
 * headers and the module choice tiles.
 */
package com.example.ui.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.PersonalPlanProfile
import com.example.ui.theme.accentTeal
import com.example.ui.theme.navySurface
import com.example.ui.theme.navySurfaceVariant
import com.example.ui.theme.primaryBlue
import com.example.ui.theme.softPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

@Composable
fun PersonalPlanSetupDialog(
    existing: PersonalPlanProfile?,
    loading: Boolean,
    error: String,
    onDismiss: () -> Unit,
    onSave: (examModule: String, targetBand: Double, examDate: String, dailyMinutes: Int) -> Unit
) {
    val context = LocalContext.current
    // Non-lenient parsing makes out-of-range text, such as day 30 of February, throw instead of
    // rolling over. remember keeps one formatter across recompositions, and that same instance
    // both parses and formats every date here.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false } }
    // Computed once for the dialog's lifetime as today plus 60 days. It is the fallback for the
    // initial date and for a stored date that fails to parse.
    val defaultCalendar = remember {
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 60) }
    }
    val defaultDate = remember { dateFormat.format(defaultCalendar.time) }
    // Keying remember on the profile field resets the selection whenever a different existing
    // value arrives, while user edits survive ordinary recompositions. With no profile, the module
    // starts as ACADEMIC.
    var selectedModule by remember(existing?.examModule) {
        mutableStateOf(existing?.examModule ?: "ACADEMIC")
    }
    // Starts at 7.0 without a profile. It is kept as a Float because Slider works in Float, and it
    // is converted back to Double on save.
    var targetBand by remember(existing?.targetBand) {
        mutableFloatStateOf((existing?.targetBand ?: 7.0).toFloat())
    }
    var dailyMinutes by remember(existing?.dailyMinutes) {
        mutableIntStateOf(existing?.dailyMinutes ?: 30)
    }
    // A blank stored date falls back to the 60-day default, so the field never shows empty text.
    var examDate by remember(existing?.examDate) {
        mutableStateOf(existing?.examDate?.takeIf { it.isNotBlank() } ?: defaultDate)
    }

    fun openDatePicker() {
        // Snapshot of the current date string. If parsing fails, runCatching swallows the
        // exception and the picker opens on the default date instead.
        val rawExamDate = examDate
        val current = Calendar.getInstance().apply {
            time = runCatching { dateFormat.parse(rawExamDate) }.getOrNull() ?: defaultCalendar.time
        }
        val picker = DatePickerDialog(
            context,
            { _, year, month, day ->
                val picked = Calendar.getInstance().apply { set(year, month, day, 12, 0, 0) }
                examDate = dateFormat.format(picked.time)
            },
            current.get(Calendar.YEAR),
            current.get(Calendar.MONTH),
            current.get(Calendar.DAY_OF_MONTH)
        )
        // Only dates from tomorrow on can be picked.
        picker.datePicker.minDate = Calendar.getInstance().apply {
            // Clearing hour through millisecond sets the limit to midnight at the start of
            // tomorrow, so tomorrow stays selectable even late in the day.
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        picker.show()
    }

    // Outside taps and back presses are ignored while loading, and both buttons are disabled then
    // too, so a running save can't be closed or re-sent from this dialog.
    AlertDialog(
        onDismissRequest = { if (!loading) onDismiss() },
        title = {
            Column {
                Text(
                    "راه‌اندازی برنامه شخصی",
                    color = textPrimary,
                    fontWeight = FontWeight.Black
                )
                Text(
                    "بعد از ساخت، کاراموز شما را شاگرد خودش می‌کند و برنامه را همان‌جا اعمال می‌نماید.",
                    color = textSecondary,
                    fontSize = 10.sp,
                    lineHeight = 17.sp
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                PlanFieldTitle(Icons.Default.School, "نوع آزمون")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The tile labels differ from the stored values: onSave receives ACADEMIC or
                    // GENERAL.
                    PlanChoice(
                        text = "Academic",
                        selected = selectedModule == "ACADEMIC",
                        modifier = Modifier.weight(1f),
                        onClick = { selectedModule = "ACADEMIC" }
                    )
                    PlanChoice(
                        text = "General Training",
                        selected = selectedModule == "GENERAL",
                        modifier = Modifier.weight(1f),
                        onClick = { selectedModule = "GENERAL" }
                    )
                }

                PlanFieldTitle(Icons.Default.TrackChanges, "Band هدف")
                Text(
                    String.format(Locale.US, "%.1f", targetBand),
                    color = primaryBlue,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black
                )
                // Gives nine positions from 5 to 9, 0.5 apart. The handler truncates rather than
                // rounds: 6.74 doubles to 13.48, truncates to 13 and becomes 6.5.
                Slider(
                    value = targetBand,
                    // Snap to half-band steps.
                    onValueChange = { targetBand = (it * 2).toInt() / 2f },
                    valueRange = 5f..9f,
                    steps = 7
                )

                PlanFieldTitle(Icons.Default.CalendarMonth, "تاریخ آزمون")
                // Typing is disabled by readOnly together with an empty onValueChange, so examDate
                // changes only through openDatePicker.
                OutlinedTextField(
                    value = examDate,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { openDatePicker() },
                    label = { Text("انتخاب از تقویم", fontSize = 10.sp) },
                    trailingIcon = {
                        Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = primaryBlue)
                    }
                )
                // A second way to open the picker besides the field itself.
                TextButton(onClick = { openDatePicker() }) {
                    Text("باز کردن تقویم", color = primaryBlue, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }

                PlanFieldTitle(Icons.Default.Timer, "زمان مطالعه روزانه")
                Text(
                    "$dailyMinutes دقیقه",
                    color = primaryBlue,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // A range of 15..180 with 10 steps gives 12 positions, 15 minutes apart. For
                // example, 97 divides to 6.47, rounds to 6 and gives 90, and coerceIn keeps any
                // result inside the range.
                Slider(
                    value = dailyMinutes.toFloat(),
                    // Snap to the nearest 15-minute step, so a tick read as 44.99 still gives 45.
                    onValueChange = { dailyMinutes = ((it / 15).roundToInt() * 15).coerceIn(15, 180) },
                    valueRange = 15f..180f,
                    steps = 10
                )
                Text(
                    "برنامه از نتایج واقعی Reading/Listening و تعداد تمرین‌های Writing/Speaking استفاده می‌کند. اگر هنوز داده کافی نباشد، شروع برنامه متعادل است و بعداً با داده‌های جدید بازسازی می‌شود.",
                    color = textSecondary,
                    fontSize = 10.sp,
                    lineHeight = 17.sp
                )

                // Shown only when the caller passes non-blank error text.
                if (error.isNotBlank()) {
                    Text(error, color = Color(0xFFE85D75), fontSize = 10.sp)
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !loading,
                onClick = {
                    onSave(selectedModule, targetBand.toDouble(), examDate, dailyMinutes)
                }
            ) {
                // The label changes while loading, and the button is disabled in that state. On
                // save, the band is passed as a Double, e.g. 6.5.
                Text(
                    if (loading) "در حال ساخت…" else "ذخیره و ساخت برنامه",
                    color = primaryBlue,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        dismissButton = {
            TextButton(enabled = !loading, onClick = onDismiss) {
                Text("انصراف", color = textSecondary, fontWeight = FontWeight.Bold)
            }
        },
        containerColor = navySurface
    )
}

/**
 * Heads each form field with a row holding a decorative teal icon, which has no content
 * description, and a bold label.
 */
@Composable
private fun PlanFieldTitle(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = accentTeal)
        Spacer(Modifier.width(7.dp))
        Text(text, color = textPrimary, fontWeight = FontWeight.Bold)
    }
}

/**
 * Selectable tile. clip comes before background and clickable, so the fill and ripple take the
 * rounded shape. padding comes after clickable, so the whole padded area responds to taps.
 * Selected tiles use the purple fill and blue text, and the others use the surface variant with
 * secondary text.
 */
@Composable
private fun PlanChoice(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(13.dp))
            .background(if (selected) softPurple else navySurfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            color = if (selected) primaryBlue else textSecondary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
