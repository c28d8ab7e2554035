/*
 * A WebView client whose only change from the default is to let the WebView handle every
 * navigation request itself.
 */
package com.easy.statussaver.home

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps every link the page opens inside Web_Activity's WebView instead of a browser.
 */
class StatusWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // False tells the WebView to load the URL in place rather than hand it to another app.
        return false
    }
}
