/*
 * Stand-in for the Facebook Audience Network ad SDK, which is not served here. It holds only the
 * members this app calls: every load reports onAdLoaded to its listener (an interstitial's on the
 * main thread's next turn, as a network load would), nothing goes on the network, and no real ad
 * is shown.
 */
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onAdLoaded(ad: Ad) {}
    fun onError(ad: Ad, adError: AdError) {}
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDismissed(ad: Ad)
}

/** The listener a load reports to, built through an ad's buildLoadAdConfig(). */
class LoadAdConfig<L : AdListener>(val listener: L?) {
    class Builder<L : AdListener> {
        private var listener: L? = null
        fun withAdListener(listener: L) = apply { this.listener = listener }
        fun build() = LoadAdConfig(listener)
    }
}

enum class AdSize(val height: Int) { BANNER_HEIGHT_50(50) }

/** Test devices change nothing: the stand-in never serves a real ad. */
object AdSettings {
    fun addTestDevice(deviceId: String) {}
}

object AudienceNetworkAds {
    fun initialize(context: Context) {}
}

/** A banner: a grey strip of the size's height. */
class AdView(context: Context, placementId: String, adSize: AdSize) : LinearLayout(context), Ad {
    var isAdInvalidated = false
        private set

    init {
        setBackgroundColor(Color.LTGRAY)
        minimumHeight = (adSize.height * resources.displayMetrics.density).toInt()
    }

    fun buildLoadAdConfig() = LoadAdConfig.Builder<AdListener>()
    fun loadAd(config: LoadAdConfig<AdListener>) {
        // Reports onAdLoaded synchronously inside loadAd and never calls onError, whereas the real
        // SDK loads over the network and reports either callback later.
        config.listener?.onAdLoaded(this)
    }

    fun destroy() {
        isAdInvalidated = true
    }
}

/** Shows nothing: show() uses up the loaded ad and reports it dismissed at once. */
class InterstitialAd(context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<InterstitialAdListener>()
    fun loadAd(config: LoadAdConfig<InterstitialAdListener>) {
        listener = config.listener
        loadAd()
    }

    /** Drops any loaded ad; the new one is loaded on the main thread's next turn. */
    fun loadAd() {
        isAdLoaded = false
        Handler(Looper.getMainLooper()).post {
            isAdLoaded = !isAdInvalidated
            if (isAdLoaded) listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        listener?.onInterstitialDismissed(this)
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        isAdLoaded = false
    }
}

class NativeAd(context: Context, placementId: String) : Ad {
    val adCallToAction = "Learn more"

    fun buildLoadAdConfig() = LoadAdConfig.Builder<AdListener>()
    fun loadAd(config: LoadAdConfig<AdListener>) {
        // Same synchronous load as AdView, so the listener runs before loadAd returns; the real
        // SDK reports asynchronously.
        config.listener?.onAdLoaded(this)
    }

    /**
     * These texts are constant, whereas the real NativeAd returns the loaded ad's own assets.
     */
    fun getAdvertiserName() = "Test advertiser"
    fun getAdBodyText() = "Test ad"
    fun getAdSocialContext() = ""
    fun getSponsoredTranslation() = "Sponsored"
    fun hasCallToAction() = true

    /** No real ad, so its views get no clicks to report. */
    fun registerViewForInteraction(view: View?, mediaView: MediaView?, adIcon: MediaView?, clickableViews: List<View>) {}

    fun unregisterView() {}

    fun destroy() {}
}

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

/** Empty: there is no ad media to show. */
class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class AdOptionsView(context: Context, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout?) : FrameLayout(context)
