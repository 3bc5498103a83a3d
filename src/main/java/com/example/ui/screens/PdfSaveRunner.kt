/*
 * Writes an exam PDF report to the given Uri on the IO dispatcher and reports the outcome through
 * shared Compose state.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.data.report.ExamPdfReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PdfSaveRunner(
    private val context: Context,
    private val uri: Uri,
    private val report: ExamPdfReport,
    private val message: MutableState<String>,
    private val saving: MutableState<Boolean>
) {
    suspend fun run() {
        // Any exception from writeExamPdf becomes a failure result instead of propagating.
        val outcome = runCatching { withContext(Dispatchers.IO) { writeExamPdf(context, uri, report) } }
        val result = outcome.fold(
            onSuccess = { "فایل PDF با موفقیت ذخیره شد." },
            onFailure = { error -> error.message ?: "ذخیره PDF انجام نشد." },
        )
        message.value = result
        // Cleared after the message is set, on success or failure alike.
        saving.value = false
    }
}
