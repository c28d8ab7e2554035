/*
 * Robolectric tests that drive HomeActivity over the fixture's status files. They cover listing,
 * the loading HUD, the storage-permission dialog, bottom navigation, download and share from a
 * row, the interstitial's pacing and the banner. Most tests use start(), so permission is already
 * granted and the list is loaded; the permission test builds the activity itself to observe the
 * first request. Rows are reached through row(), which lays out the RecyclerView. Results are read
 * through Robolectric shadows of the activity, application, dialogs and toasts.
 */
package com.easy.statussaver

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.easy.statussaver.home.ActionCallback
import com.easy.statussaver.home.BannerAdListener
import com.easy.statussaver.home.HomeActivity
import com.easy.statussaver.home.StatusAdapter
import com.easy.statussaver.home.Web_Activity
import com.easy.statussaver.media.SaverPrefs
import com.facebook.ads.AdError
import com.facebook.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : HomeFixture() {
    @Test
    fun startListsImagesNewestFirst() {
        // Only images count: clip.mp4 is left out. By modification time, mid.jpg (4M ms) comes
        // before new.png (3M) and old.jpg (1M).
        assertEquals(listOf("mid.jpg", "new.png", "old.jpg"), start().listed())
    }

    @Test
    fun progressHudShowsWhileStatusesLoad() {
        val pending = ArrayList<Runnable>()
        // Replaces the fixture's inline executor so the load stays queued and the HUD can be seen
        // mid-load.
        ShadowPausedAsyncTask.overrideExecutor { pending.add(it) }
        val activity = start()
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        // Runs the queued background work; its result is posted to the main thread, and idling
        // delivers it, dismissing the HUD and filling the list.
        pending.forEach { it.run() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(hud.isShowing)
        assertEquals(3, activity.listed().size)
    }

    @Test
    fun statusLoadForACollectedActivityDoesNothing() {
        // Builds the private StatusLoadTask by reflection around a live activity, then clears its
        // weak reference, as if the activity had been garbage-collected.
        val task = Class.forName("com.easy.statussaver.home.HomeActivity\$StatusLoadTask").declaredConstructors[0]
            .apply { isAccessible = true }.newInstance(start()) as AsyncTask<Int, *, *>
        (task.javaClass.getDeclaredField("activityRef").apply { isAccessible = true }.get(task) as WeakReference<*>).clear()
        // The task must still run to completion instead of throwing; FINISHED shows the
        // post-execute step ran with no activity.
        task.execute(13)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AsyncTask.Status.FINISHED, task.status)
    }

    @Test
    fun deniedStoragePermissionIsAskedForThenOffersAllowAndExit() {
        // Built without start(), so permission is not yet granted and setup asks for it with
        // request code 343.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val first = shadowOf(activity).lastRequestedPermission
        assertEquals(343, first.requestCode)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0])

        // A denial brings up a non-cancelable dialog whose Allow button asks again; a different
        // request object proves a second request went out.
        activity.onRequestPermissionsResult(343, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        val allow = dialog.findViewById<Button>(R.id.okBtn)
        assertEquals(activity.getString(R.string.allow), allow.text)
        allow.performClick()
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)

        // Written now, so its modification time is far above the fixture's millions, and it must
        // head the list once loading runs after the grant.
        File(statuses, "newest.jpg").writeText("x")
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(343, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("newest.jpg", activity.listed()[0])

        // After a second denial, the dialog's Exit button finishes the activity.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(343, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val exit = ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.cancelBtn)
        assertEquals(activity.getString(R.string.exit), exit.text)
        exit.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bottomNavigationListsVideosSavedStatusesAndOpensWeb() {
        // The saved folder is statusSaver under external storage. A text file is added to show
        // that every file there is listed, not only media.
        val saved = File(storage, "statusSaver").apply { mkdirs() }
        File(saved, "kept.jpg").writeText("a")
        File(saved, "note.txt").writeText("b")
        val activity = start()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)

        // Videos list only clip.mp4, and its row shows the play icon.
        navigation.selectedItemId = R.id.navigation_videos
        assertEquals(listOf("clip.mp4"), activity.listed())
        assertEquals(View.VISIBLE, activity.row(0).findViewById<View>(R.id.playIv).visibility)

        // The saved order is not asserted, so the names are compared as a set; saved rows hide the
        // download button.
        navigation.selectedItemId = R.id.navigation_saved
        assertEquals(setOf("kept.jpg", "note.txt"), activity.listed().toSet())
        assertEquals(View.GONE, activity.row(0).findViewById<View>(R.id.downloadTv).visibility)

        // Opening the web screen starts Web_Activity but leaves the saved tab selected.
        navigation.selectedItemId = R.id.navigation_web
        assertEquals(Web_Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(R.id.navigation_saved, navigation.selectedItemId)
    }

    @Test
    fun downloadCopiesStatusIntoStatusSaverAndTellsTheCallback() {
        val activity = start()
        var told = 0
        val adapter = activity.findViewById<RecyclerView>(R.id.statusRcV).adapter as StatusAdapter
        // Counts how many times the adapter reports a saved status.
        adapter.setOnClickDownloadListener(object : ActionCallback {
            override fun onDownloadClick() { told++ }
        })
        val download = activity.row(0).findViewById<View>(R.id.downloadTv)
        assertEquals(View.VISIBLE, download.visibility)
        // Row 0 is mid.jpg, the newest image.
        download.performClick()

        // The copy keeps the file's name and content. The media scanner is sent the copy's file
        // URI, and a toast confirms the save.
        val copy = File(storage, "statusSaver/mid.jpg")
        assertEquals("mid.jpg", copy.readText())
        assertEquals(Uri.fromFile(copy), app.broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data)
        assertEquals(activity.getString(R.string.status_saved_to_gallery), ShadowToast.getTextOfLatestToast())
        assertEquals(1, told)
    }

    @Test
    fun shareOpensChooserAroundSendWithTheFile() {
        val activity = start()
        // Row 1 is new.png. The chooser wraps an ACTION_SEND that carries the file URI as the
        // stream, plus some text.
        activity.row(1).findViewById<View>(R.id.shareTv).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(Uri.fromFile(File(statuses, "new.png")), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
    }

    @Test
    fun interstitialShowsAtMostOncePer40SecondsAndTheNextAdLoads() {
        val activity = start()
        val now = System.currentTimeMillis()
        // Only 30 seconds have passed since the last show, which is inside the 40-second gap, so
        // nothing is shown and the stored time stays.
        SaverPrefs.preferences.edit().putLong(SaverPrefs.timestampKey, now - 30_000).commit()
        activity.showInterstitialAd()
        assertEquals(now - 30_000, SaverPrefs.preferences.getLong(SaverPrefs.timestampKey, 0))

        // At 40 seconds, plus the time elapsed since now was read, the ad is due: it is shown and
        // the stored time moves to the present.
        SaverPrefs.preferences.edit().putLong(SaverPrefs.timestampKey, now - 40_000).commit()
        activity.showInterstitialAd()
        assertTrue(SaverPrefs.preferences.getLong(SaverPrefs.timestampKey, 0) >= now)
        // In this build, showing reports the ad dismissed at once. InterstitialLoadListener then
        // requests the next ad, and that load is posted to the main thread, so idling completes
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(HomeActivity.getInterstitialAd(activity)!!.isAdLoaded)
    }

    @Test
    fun bannerContainerShowsOnLoadAndHidesOnFailure() {
        val activity = start()
        val container = activity.findViewById<LinearLayout>(R.id.banner_container)
        val banner = container.getChildAt(0) as AdView
        // The banner's load was reported during start, which made the container visible.
        assertEquals(View.VISIBLE, container.visibility)
        // Calling the listener directly imitates a failed load without any network.
        BannerAdListener(container).onError(banner, AdError("no fill"))
        assertEquals(View.GONE, container.visibility)
    }
}
