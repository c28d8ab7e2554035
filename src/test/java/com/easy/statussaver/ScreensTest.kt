/*
 * Robolectric tests for the screens reached from HomeActivity: the image viewer with pinch zoom,
 * the video player, the help and about dialogs, Info_Activity's cards and native ad, and
 * Web_Activity. Where possible, each screen is opened as a user would reach it, by clicking a row
 * or menu item on a started home screen. The target activity is then built from the intent that
 * click recorded. Private parts, such as the viewer's gesture detector, are reached by reflection,
 * and results are read through Robolectric shadows.
 */
package com.easy.statussaver

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.easy.statussaver.home.Info_Activity
import com.easy.statussaver.home.StatusWebViewClient
import com.easy.statussaver.home.Web_Activity
import com.easy.statussaver.image.ImageViewActivity
import com.easy.statussaver.media.SaverPrefs
import com.easy.statussaver.video.VideoActivity
import com.facebook.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest : HomeFixture() {
    /**
     * Clicks the thumbnail of row 0 (mid.jpg) and checks that the intent names ImageViewActivity
     * with the file's absolute path in the image extra. Then builds the viewer from that intent.
     */
    private fun openImageViewer(): ActivityController<ImageViewActivity> {
        val home = start()
        home.row(0).findViewById<View>(R.id.thumbnailIv).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, intent.component!!.className)
        assertEquals(File(statuses, "mid.jpg").absolutePath, intent.getStringExtra("image"))
        return Robolectric.buildActivity(ImageViewActivity::class.java, intent).setup()
    }

    /** A pinch with this scale factor, through the viewer's own gesture detector. */
    private fun pinch(viewer: ImageViewActivity, scaleFactor: Float) {
        // Reads the private detector by reflection, so renaming that field breaks these tests.
        val field = ImageViewActivity::class.java.getDeclaredField("scaleGestureDetector")
        field.isAccessible = true
        val detector = field.get(viewer) as ScaleGestureDetector
        // The shadow sets the reported scale factor and calls the viewer's listener directly, with
        // no touch events.
        shadowOf(detector).setScaleFactor(scaleFactor)
        shadowOf(detector).listener.onScale(detector)
    }

    private fun latestDialogText(id: Int) = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun imageThumbnailOpensViewerThatShowsTheImageAndClosesOnUp() {
        val controller = openImageViewer()
        val viewer = controller.get()
        // The action bar title comes from a string resource.
        assertEquals(viewer.getString(R.string.title_full_image), viewer.supportActionBar!!.title)
        val image = viewer.findViewById<ImageView>(R.id.imageView)
        // The image loads off the main thread, so this polls up to 100 times. Each pass sleeps 20
        // ms while no drawable is set and idles the main looper to deliver the result, about two
        // seconds at most.
        repeat(100) {
            if (image.drawable == null) Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(image.drawable)
        val banner = viewer.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) as AdView
        // The Up button finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home)
        assertTrue(viewer.isFinishing)
        // Destroying the activity must destroy its banner, which marks the ad invalidated.
        controller.destroy()
        assertTrue(banner.isAdInvalidated)
    }

    @Test
    fun pinchZoomIsClampedTo0point1And10() {
        val viewer = openImageViewer().get()
        val image = viewer.findViewById<View>(R.id.imageView)
        // Scale accumulates and is clamped: 1 × 0.05 = 0.05 rises to 0.1; then 0.1 × 15 = 1.5 on
        // both axes; then 1.5 × 15 = 22.5 is cut to 10.
        pinch(viewer, 0.05f)
        assertEquals(0.1f, image.scaleX, 0.0001f)
        pinch(viewer, 15f)
        assertEquals(1.5f, image.scaleY, 0.0001f)
        pinch(viewer, 15f)
        assertEquals(10f, image.scaleX, 0.0001f)
    }

    @Test
    fun videoThumbnailOpensPlayerThatPlaysTheFile() {
        val home = start()
        // Switching to videos makes row 0 clip.mp4.
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_videos
        home.row(0).findViewById<View>(R.id.thumbnailIv).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoView))
        // The player received the file's absolute path and was started.
        assertEquals(File(statuses, "clip.mp4").absolutePath, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun helpFromMenuAndDrawerShowsDialogThatCloses() {
        val home = start()
        // Help from the options menu shows the dialog after passing through the interstitial step.
        shadowOf(home).clickMenuItem(R.id.menu_help)
        // The menu went through the interstitial, which had never been shown before.
        assertTrue(SaverPrefs.preferences.getLong(SaverPrefs.timestampKey, 0) > 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(home.getString(R.string.help), latestDialogText(R.id.titleTv))
        assertEquals(home.getString(R.string.help_message), latestDialogText(R.id.messageTv))
        val close = dialog.findViewById<Button>(R.id.okBtn)
        // The close label is a literal string, not a resource.
        assertEquals("Close", close.text)
        close.performClick()
        assertFalse(dialog.isShowing)

        // The drawer's help item, passed straight to the activity's handler, shows the same
        // message.
        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        home.onNavigationItemSelected(drawer.findItem(R.id.nav_help))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals(home.getString(R.string.help_message), latestDialogText(R.id.messageTv))
    }

    @Test
    fun aboutShowsAppNameAndVersion() {
        val home = start()
        home.onNavigationItemSelected(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_about))
        assertEquals(home.getString(R.string.about), latestDialogText(R.id.titleTv))
        // The name and version are literal text, including the spaces around the line break.
        assertEquals("Status Saver \n Version 1.0", latestDialogText(R.id.messageTv))
    }

    @Test
    fun infoCardsStartTheirIntentsAndTheNativeAdIsBound() {
        val home = start()
        shadowOf(home).clickMenuItem(R.id.menu_info)
        // The info screen is built from the intent the menu item started.
        val info = Robolectric.buildActivity(Info_Activity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val adView = info.findViewById<ViewGroup>(R.id.medium_rectangle_view)
        // The native ad's load is reported during setup, so NativeAdLoadListener has already
        // rendered one child, with the advertiser name as its title.
        assertEquals(1, adView.childCount)
        assertEquals("Test advertiser", adView.findViewById<TextView>(R.id.native_ad_title).text)

        // Clicks a card and returns the intent it started.
        fun click(id: Int): Intent {
            info.findViewById<View>(id).performClick()
            return shadowOf(info).nextStartedActivity
        }
        val contact = click(R.id.card_Contactus)
        assertEquals(Intent.ACTION_SENDTO, contact.action)
        assertEquals("mailto", contact.data!!.scheme)
        // Rate and share both use the store link built from this package name.
        val store = "https://play.google.com/store/apps/details?id=com.easy.statussaver"
        assertEquals(store, click(R.id.card_ratethisapp).data.toString())
        val share = click(R.id.card_shareapp).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(info.getString(R.string.more_apps_url), click(R.id.card_moreapp).data.toString())
    }

    @Test
    fun webLoadsItsPageInsideTheWebViewAndClosesOnUp() {
        // Built directly, with no home screen; setup loads the page's start address.
        val web = Robolectric.buildActivity(Web_Activity::class.java).setup().get()
        val shadow = shadowOf(web.webView)
        assertEquals("https://web.whatsapp.com", shadow.lastLoadedUrl)
        // JavaScript and DOM storage are on, and the user agent is replaced with a set device
        // string.
        assertTrue(web.webView.settings.javaScriptEnabled)
        assertTrue(web.webView.settings.domStorageEnabled)
        assertTrue(web.webView.settings.userAgentString.contains("Nexus 5 Build/LMY48B"))
        // StatusWebViewClient keeps links inside the WebView.
        assertTrue(shadow.webViewClient is StatusWebViewClient)
        shadowOf(web).clickMenuItem(android.R.id.home)
        assertTrue(web.isFinishing)
    }

    @Test
    fun webBackWalksHistoryThenCloses() {
        val web = Robolectric.buildActivity(Web_Activity::class.java).setup().get()
        // Two history entries give the WebView one step back.
        shadowOf(web.webView).pushEntryToHistory("https://web.whatsapp.com")
        shadowOf(web.webView).pushEntryToHistory("https://web.whatsapp.com/next")
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press goes back one page and is consumed, so the activity stays open;
        // with no page left behind, the second press finishes it.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, shadowOf(web.webView).goBackInvocations)
        assertFalse(web.isFinishing)
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(web.isFinishing)
    }
}
