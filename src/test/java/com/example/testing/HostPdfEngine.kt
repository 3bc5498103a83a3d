/*
 * Shadows PdfDocument under Robolectric. Each started page gets a real bitmap canvas. Writing the
 * document out emits a minimal, well-formed PDF with one empty page object per finished page, at
 * that page's width and height. What was drawn on the canvases is never written, so tests can
 * check only page count and sizes.
 */
package com.example.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * The host's PDF engine: Robolectric has none, so this one writes the pages the app finished
 * (with their sizes) as a plain PDF file of that many pages.
 */
@Implements(PdfDocument::class)
class HostPdfEngine {
    @RealObject
    private lateinit var document: PdfDocument

    @Implementation
    protected fun nativeCreateDocument(): Long = 1L

    @Implementation
    protected fun nativeFinishPage(document: Long) = Unit

    @Implementation
    protected fun nativeClose(document: Long) = Unit

    @Implementation
    protected fun nativeWriteTo(handle: Long, out: OutputStream, chunk: ByteArray) {
        // The real object's finished page infos, in order.
        val pages = document.pages
        // Object 1 is the catalog, object 2 the page tree, and the pages follow from object 3. For
        // two pages, Kids is [3 0 R 4 0 R] and /Size is 5.
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Count ${pages.size} /Kids [${pages.indices.joinToString(" ") { "${it + 3} 0 R" }}] >>"
        ) + pages.map { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>" }
        val text = StringBuilder("%PDF-1.4\n")
        // Each offset is the text length before its object is appended. ISO-8859-1 writes each
        // character as one byte, so for this ASCII text the lengths equal byte offsets.
        val offsets = objects.mapIndexed { index, body -> text.length.also { text.append("${index + 1} 0 obj\n$body\nendobj\n") } }
        val xref = text.length
        // The xref table opens with the reserved free entry 0, then one entry per object giving
        // its 10-digit offset.
        text.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { text.append("%010d 00000 n \n".format(it)) }
        text.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(text.toString().toByteArray(Charsets.ISO_8859_1))
    }

    companion object {
        /** Each page is drawn on a canvas of its own, held until the test ends. */
        private val canvases = mutableListOf<Canvas>()

        @JvmStatic
        @Implementation
        protected fun nativeStartPage(document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): Long {
            // The canvas is kept in canvases so its bitmap stays alive while the real PdfDocument
            // draws through the returned native pointer.
            val canvas = Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).also(canvases::add)
            return Canvas::class.java.getMethod("getNativeCanvasWrapper").invoke(canvas) as Long
        }
    }
}
