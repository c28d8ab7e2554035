/*
 * Ad callbacks that carry load, error and dismiss events from the ad SDK back into the screens
 * that own the ads. The listeners keep no ad state of their own. Each holds only the view or
 * activity it acts on and reaches the current ad through the activity's static-style getters, so
 * they always act on whatever ad the activity holds when the callback arrives.
 */
package com.easy.statussaver.home

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.InterstitialAdListener

/**
 * Loads the next interstitial once the shown one is dismissed.
 */
class InterstitialLoadListener(private val activity: HomeActivity) : InterstitialAdListener {
    override fun onInterstitialDismissed(ad: Ad) {
        // A null ad skips the reload; otherwise the next interstitial is requested at once, so one
        // can be ready for the next show.
        HomeActivity.getInterstitialAd(activity)?.loadAd()
    }
}

/**
 * Shows the banner's container once the banner loads and hides it when loading fails.
 */
class BannerAdListener(private val adContainer: LinearLayout) : AdListener {
    override fun onAdLoaded(ad: Ad) {
        adContainer.visibility = View.VISIBLE
    }

    override fun onError(ad: Ad, adError: AdError) {
        Log.e("BannerAd", adError.errorMessage)
        // GONE rather than INVISIBLE, so the empty container takes no layout space.
        adContainer.visibility = View.GONE
    }
}

/**
 * Binds a loaded native ad into Info_Activity, but only the one the activity still holds.
 */
class NativeAdLoadListener(private val activity: Info_Activity) : AdListener {
    override fun onAdLoaded(ad: Ad) {
        val nativeAd = Info_Activity.getNativeAd(activity)
        if (nativeAd == null || nativeAd != ad) return
        Info_Activity.renderNativeAd(activity, nativeAd)
    }
}
