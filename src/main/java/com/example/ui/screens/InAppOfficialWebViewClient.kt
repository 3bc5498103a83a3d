/*
 * WebView client that keeps top-level navigation inside a fixed set of official hosts and mirrors
 * page progress and main-frame load failures into Compose state.
 */
package com.example.ui.screens

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import java.util.Locale

internal class InAppOfficialWebViewClient(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Returning false lets the WebView load the page itself, so subframe navigations and null
        // requests are never filtered.
        if (request == null || !request.isForMainFrame) return false
        // A main-frame request with no URL is blocked.
        val uri = request.url ?: return true
        val host = uri.host.orEmpty().lowercase(Locale.US)
        return uri.scheme != "https" || OFFICIAL_WEB_HOSTS.none { official ->
            host == official || host.endsWith(".$official")
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Each new page clears the previous error.
        loading.value = true
        error.value = null
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loading.value = false
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        webError: WebResourceError?
    ) {
        // Subresource failures are ignored, so only a failed main page shows the error and stops
        // the spinner.
        if (request?.isForMainFrame == true) {
            loading.value = false
            error.value = "صفحه باز نشد؛ VPN را بررسی کن."
        }
    }

}
