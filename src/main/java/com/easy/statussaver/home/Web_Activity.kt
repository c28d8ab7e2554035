/*
 * Hosts a WebView that opens a fixed web address, with a banner ad loaded below it into
 * banner_container. JavaScript and DOM storage are switched on, and a fixed mobile user agent
 * replaces the WebView default. The hardware back key steps back through the page history and
 * closes the screen only when there is none. The toolbar up arrow always closes the screen.
 */
package com.easy.statussaver.home

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.easy.statussaver.R
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class Web_Activity : AppCompatActivity() {
    lateinit var webView: WebView
    private var adView: AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)
        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.title_web)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        webView = findViewById(R.id.webview)

        val settings = webView.settings
        webView.loadUrl("https://web.whatsapp.com")
        webView.clearView()
        webView.measure(100, 100)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webView.settings.domStorageEnabled = true
        // The site receives this fixed mobile browser string instead of the WebView's own default
        // user agent.
        webView.settings.userAgentString = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36"

        loadBannerAd()

        webView.webViewClient = StatusWebViewClient()

    }

    private fun loadBannerAd() {
        // The ad view is added to banner_container before loading, and BannerAdListener is handed
        // the same container to react to load results.
        adView = AdView(this, getString(R.string.Google_Banner_ID), AdSize.BANNER_HEIGHT_50)
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID")
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(adView)
        val loadAdConfig =
            adView!!.buildLoadAdConfig().withAdListener(BannerAdListener(adContainer)).build()
        adView!!.loadAd(loadAdConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe, so nothing is destroyed if the ad view was never created.
        adView?.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {

                KeyEvent.KEYCODE_BACK -> {

                    // Back first walks the WebView history; returning true consumes the key so the
                    // activity is not closed as well.
                    if (webView.canGoBack()) {
                        webView.goBack()

                    } else {
                        finish()

                    }
                    return true
                }
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                // Unlike the back key, up closes the screen at once without walking the page
                // history.
                finish()
                return true

            }
        }
        return super.onOptionsItemSelected(item)
    }

}
