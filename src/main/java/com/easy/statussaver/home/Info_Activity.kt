/*
 * Info screen with contact, rate, share and more-apps cards plus an Audience Network native ad.
 * onCreate sets up the action bar and Firebase Analytics, finds the cards and ad container, starts
 * the ad load and attaches a listener object to each card. NativeAdLoadListener is expected to
 * reach back through the companion, where renderNativeAd calls bindNativeAd to inflate the ad
 * layout into nativeAdLayout and register its clickable views.
 */
package com.easy.statussaver.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.easy.statussaver.R
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.firebase.analytics.FirebaseAnalytics

class Info_Activity : AppCompatActivity() {
    private lateinit var contactCard: CardView
    /**
     * Public to read, but only this class can assign it.
     */
    var analytics: FirebaseAnalytics? = null
        private set
    private lateinit var rateCard: CardView
    private lateinit var shareCard: CardView
    private lateinit var moreAppsCard: CardView
    /**
     * nativeAd is replaced on each loadNativeAd; nativeAdView holds the last inflated ad layout.
     */
    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: NativeAdLayout? = null
    private var nativeAdView: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.info_activity)
        // Title and up button are set only when the theme supplies an action bar.
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.title_info)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        analytics = FirebaseAnalytics.getInstance(this)
        contactCard = findViewById(R.id.card_Contactus)
        rateCard = findViewById(R.id.card_ratethisapp)
        shareCard = findViewById(R.id.card_shareapp)
        moreAppsCard = findViewById(R.id.card_moreapp)

        // The container is found before loading starts, because bindNativeAd, reached from the
        // load callback, adds into it.
        nativeAdLayout = findViewById(R.id.medium_rectangle_view)
        loadNativeAd()

        contactCard.setOnClickListener(ContactClickListener(this))
        rateCard.setOnClickListener(RateClickListener(this))
        shareCard.setOnClickListener(ShareClickListener(this))
        moreAppsCard.setOnClickListener(MoreAppsClickListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun loadNativeAd() {
        // Any earlier ad object in the field is replaced without being destroyed here.
        nativeAd = NativeAd(this, resources.getString(R.string.Google_Native_Ad_ID))

        val loadAdConfig = nativeAd!!.buildLoadAdConfig().withAdListener(
            NativeAdLoadListener(this)
        ).build()
        nativeAd!!.loadAd(loadAdConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad if one was created.
        nativeAd?.destroy()
    }

    /**
     * Clears the ad's previous view registration, inflates a fresh layout into nativeAdLayout,
     * fills it from the ad's metadata and registers it for interaction.
     */
    private fun bindNativeAd(nativeAd: NativeAd) {
        // Unregister last ad
        nativeAd.unregisterView()
        val inflater = LayoutInflater.from(this)

        // Inflate the Ad view.
        nativeAdView = inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false) as LinearLayout
        // Add the Ad view into the ad container.
        nativeAdLayout!!.addView(nativeAdView)
        // Add the AdOptionsView
        val adChoicesContainer: LinearLayout = nativeAdView!!.findViewById(R.id.ad_choices_container)
        // The ad options view is built for this ad and this container.
        val adOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
        // Clearing first keeps only one options view in the container.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = nativeAdView!!.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = nativeAdView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = nativeAdView!!.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = nativeAdView!!.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = nativeAdView!!.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = nativeAdView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = nativeAdView!!.findViewById<Button>(R.id.native_ad_call_to_action)

        // The title field shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName())

        nativeAdBody.setText(nativeAd.getAdBodyText())
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext())

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (nativeAd.hasCallToAction()) {
            nativeAdCallToAction.setVisibility(View.VISIBLE)
        } else {
            nativeAdCallToAction.setVisibility(View.INVISIBLE)
        }
        nativeAdCallToAction.setText(nativeAd.adCallToAction)

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation())

        // The title and the call-to-action button are clickable.
        val clickableViews=ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Only the views in clickableViews open the ad; the media and icon views get the ad's
        // images.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews)
    }

    /**
     * Lets the load listener read the current ad and bind a loaded one into this activity.
     */
    companion object {
        internal fun getNativeAd(activity: Info_Activity): NativeAd? {
            return activity.nativeAd
        }

        internal fun renderNativeAd(activity: Info_Activity, nativeAd: NativeAd) {
            activity.bindNativeAd(nativeAd)
        }
    }
}
