/*
 * Shows one image full screen from the file path passed in the "image" extra, loaded with Glide. A
 * ScaleGestureDetector fed from onTouchEvent drives a ScaleListener that keeps a running zoom
 * factor and applies it to the image view. A banner ad is loaded below the image and destroyed
 * with the activity.
 */
package com.easy.statussaver.image

import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.easy.statussaver.R
import com.easy.statussaver.home.BannerAdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import java.io.File

class ImageViewActivity : AppCompatActivity() {
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Running zoom factor, kept between 0.1 and 10 by ScaleListener.
     */
    private var scale = 1f
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.title_full_image)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())
        // The !! throws if the "image" extra is missing, so callers must always supply it.
        val file = File(intent.getStringExtra("image")!!)
        Glide.with(this)
            .load(file)
            .into(findViewById<ImageView>(R.id.imageView))
        loadBannerAd()
    }

    private fun loadBannerAd() {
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
        adView?.destroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        scaleGestureDetector?.onTouchEvent(motionEvent)
        // Returning true keeps this activity receiving the rest of each gesture's touch events.
        return true
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // The factor multiplies the running scale, so zoom builds up across gestures; for
            // example 8 × 1.5 = 12 is clamped to 10, and 0.2 × 0.4 = 0.08 becomes 0.1.
            scale *= scaleGestureDetector.scaleFactor
            scale = Math.max(0.1f, Math.min(scale, 10.0f))
            // Setting scaleX and scaleY together keeps the aspect ratio; the view scales about its
            // pivot, which is its centre by default.
            findViewById<View>(R.id.imageView).scaleX = scale
            findViewById<View>(R.id.imageView).scaleY = scale
            return true
        }
    }
}
