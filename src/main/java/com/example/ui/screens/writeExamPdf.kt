/*
 * Writes an exam PDF report to the given URI via ExamPdfExporter.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import com.example.data.report.ExamPdfReport
import com.example.util.ExamPdfExporter

internal fun writeExamPdf(context: Context, uri: Uri, pdf: ExamPdfReport) {
    ExamPdfExporter.write(context, uri, pdf)
}
