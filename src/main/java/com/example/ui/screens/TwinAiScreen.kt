/*
 * Shows a web page in a full-screen WebView inside Compose, with a spinner overlay until a page
 * finishes loading. The factory stores the WebView it creates in a remembered holder. The back
 * handler reads that holder to step back through page history, and the disposal effect reads it to
 * tear the view down. Links to the two accepted hosts load inside the view; links to any other
 * host are handed to an external activity.
 */
package com.example.ui.screens

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows the Twin page inside a full-screen WebView; links to other hosts open externally.
 */
@Composable
fun TwinAiScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    var loading by remember { mutableStateOf(true) }
    // A holder object lets the factory, back handler and dispose block share one reference. It is
    // null until the factory runs and null again after disposal.
    val webView = remember { mutableStateOf<WebView?>(null) }

    BackHandler(enabled = true) {
        val v = webView.value
        // If the view is missing or has no history, the press falls through to onBack. The screen
        // is therefore left only from the first page of the history.
        if (v?.canGoBack() == true) v.goBack() else onBack()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFF12031F)),
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                WebView(ctx).apply {
                    webView.value = this
                    // Dark surface behind the page while it loads.
                    setBackgroundColor(android.graphics.Color.rgb(0x12, 0x03, 0x1F))
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.databaseEnabled = true
                    settings.loadsImagesAutomatically = true
                    settings.useWideViewPort = true
                    settings.loadWithOverviewMode = false
                    settings.textZoom = 100
                    settings.userAgentString =
                        "${settings.userAgentString} StudyAppAndroidTwin/5605"
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    cookieManager.setAcceptThirdPartyCookies(this, true)
                    webChromeClient = WebChromeClient()
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            request: WebResourceRequest,
                        ): Boolean {
                            val uri = request.url
                            // A missing host becomes an empty string, which matches neither
                            // accepted name and so is sent outside. Lowercasing lets mixed-case
                            // host names still match.
                            val host = (uri.host ?: "").lowercase()
                            val sameSite = host == "studyapp.example" || host == "www.studyapp.example"
                            if (!sameSite) {
                                // If no activity can open the link, the exception is swallowed,
                                // and the WebView still stays on its current page.
                                runCatching {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                                }
                                return true
                            }
                            // Returning false lets the WebView load same-site links itself, while
                            // true above cancels the load.
                            return false
                        }

                        override fun onPageFinished(view: WebView, url: String) {
                            // This runs on every finished page but nothing sets the flag back to
                            // true, so the overlay covers only the first load.
                            loading = false
                            super.onPageFinished(view, url)
                        }
                    }
                    loadUrl("https://studyapp.example/app/twin.html?v=5604&embed=android")
                }
            },
            update = { web -> webView.value = web },
        )
        // The overlay is drawn after the AndroidView in the Box, so it sits on top and hides the
        // page until loading turns false.
        if (loading) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFF12031F)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(24.dp),
                    color = Color(0xFF9B7BFF),
                )
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Swapping in a plain WebViewClient before destroy means onPageFinished no longer
            // writes to this composable's loading state.
            webView.value?.apply {
                stopLoading()
                webChromeClient = null
                webViewClient = WebViewClient()
                destroy()
            }
            // Clearing the holder keeps the back handler from reaching a destroyed view.
            webView.value = null
        }
    }
}
