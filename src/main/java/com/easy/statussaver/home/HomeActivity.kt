/*
 * Shows saved and incoming status media in a one-column list and places Audience Network banner
 * and interstitial ads around it. onCreate wires the toolbar, drawer, bottom navigation, ads and
 * adapter, asks for storage permission on Android M and later, then starts StatusLoadTask. The
 * task calls listStatusFiles off the main thread and hands the result to statusAdapter, with
 * progressHelper shown during the load. Menu items pass through showInterstitialAd, which keeps
 * its cooldown timestamp in SaverPrefs. Companion accessors let other classes in the package reach
 * private members such as the interstitial ad and adapter.
 */
package com.easy.statussaver.home

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.easy.statussaver.R
import com.easy.statussaver.media.CustomAlertDialog
import com.easy.statussaver.media.ProgressHelper
import com.easy.statussaver.media.SaverPrefs
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.apache.commons.io.comparator.LastModifiedFileComparator
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.concurrent.TimeUnit

class HomeActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    ActionCallback {

    /**
     * Null until loadInterstitialAd runs in onCreate; it is read by showInterstitialAd and by
     * outside code through getInterstitialAd.
     */
    private var interstitialAd: InterstitialAd? = null
    private var bannerAdView: AdView? = null
    /**
     * Both lateinit fields are set in onCreate before StatusLoadTask starts, because the task's
     * callbacks read them.
     */
    private lateinit var statusAdapter: StatusAdapter
    private lateinit var progressHelper: ProgressHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        SaverPrefs.init(this)
        val toolbar =
            findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        AudienceNetworkAds.initialize(this)
        // Must be created before the load task at the end of onCreate, since onPreExecute shows
        // this progress helper.
        progressHelper = ProgressHelper(this)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(navListener)
        loadBannerAd()
        loadInterstitialAd()
        statusAdapter = StatusAdapter(this)
        val gridLayoutManager =
            GridLayoutManager(this, 1)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.statusRcV).layoutManager =
            gridLayoutManager
        statusAdapter.setOnClickDownloadListener(this)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.statusRcV).adapter =
            statusAdapter
        // Runtime permission requests exist only from M onward, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission()
        }
        // Images (type 13) load at once, even before permission is answered; a later grant starts
        // a second load from onRequestPermissionsResult.
        StatusLoadTask(this).execute(13)
    }

    /**
     * The banner is added to its container before loading, and BannerAdListener gets that
     * container so it can act on the load result.
     */
    private fun loadBannerAd() {
        bannerAdView = AdView(
            this,
            getString(R.string.Google_Banner_ID),
            AdSize.BANNER_HEIGHT_50
        )
        AdSettings.addTestDevice("ea13b327-4b93-49b5-8283-545fb32edab2")
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)
        adContainer.addView(bannerAdView)
        val loadAdConfig = bannerAdView!!.buildLoadAdConfig().withAdListener(
            BannerAdListener(adContainer)
        ).build()

        bannerAdView!!.loadAd(loadAdConfig)

    }

    /**
     * Each call builds a new InterstitialAd and starts loading it, with InterstitialLoadListener
     * holding this activity.
     */
    private fun loadInterstitialAd() {
        Log.e("android_id", "" + Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        interstitialAd =
            InterstitialAd(this, resources.getString(R.string.Google_Interstitial_ID))

        val loadAdConfig = interstitialAd!!.buildLoadAdConfig().withAdListener(
            InterstitialLoadListener(this)
        ).build()
        interstitialAd!!.loadAd(loadAdConfig)
    }

    /**
     * Allows a show only if no show has been recorded or the last one was at least 40 seconds ago.
     * canShowAd is reset to false first, so it is true only when one of those checks passes.
     */
    fun showInterstitialAd() {
        try {
            SaverPrefs.canShowAd = false
            val timestamp: Long = SaverPrefs.preferences.getLong(SaverPrefs.timestampKey, 0)
            val currTimestamp: Long = Calendar.getInstance().getTimeInMillis()
            // getLong falls back to 0 when no show was ever stored, so the first call is always
            // allowed past the time check.
            if (timestamp == 0L) {
                SaverPrefs.canShowAd = true
            } else {
                // Example: stored 100000 ms, now 130000 ms gives 30 s, which blocks the ad; now
                // 140000 ms gives 40 s, which passes.
                val diffInSec: Long = TimeUnit.MILLISECONDS.toSeconds(currTimestamp - timestamp)

                Log.e("curr_timestamp", " :: " + currTimestamp)
                Log.e("old_timestamp", " :: " + timestamp)
                Log.e("diffInSec", " :: " + diffInSec)

                //Time difference
                if (diffInSec >= 40) {
                    SaverPrefs.canShowAd = true
                }
            }
            Log.e("ad_show_flag", " :: " + SaverPrefs.canShowAd)
            if (!SaverPrefs.canShowAd) return
            // Only a loaded, non-invalidated ad is shown; one not loaded yet is asked for again. The
            // timestamp is written only after show(), so a failed or pending load does not start
            // the cooldown.
            if (!interstitialAd!!.isAdLoaded) interstitialAd!!.loadAd()
            if (interstitialAd != null && interstitialAd!!.isAdLoaded) {
                if (interstitialAd!!.isAdInvalidated) return
                interstitialAd!!.show()
                val editor: SharedPreferences.Editor = SaverPrefs.preferences.edit()
                editor.putLong(SaverPrefs.timestampKey, currTimestamp)
                editor.apply()
            }
        } catch (e: Exception) {
            // Any exception, including one from interstitialAd still being null, is logged and
            // dropped so a menu tap never crashes.
            Log.e("interstitialAd_show ", " :: $e")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.help_menu, menu)
        val menuHelp = menu.findItem(R.id.menu_help)
        val menuInfo = menu.findItem(R.id.menu_info)
        val myHelpDraw = menuHelp.icon
        val myInfoDraw = menuInfo.icon
        try {
            if (null != myHelpDraw) {
                // mutate() stops the tint from reaching other users of the same drawable.
                myHelpDraw.mutate()
                myHelpDraw.setColorFilter(
                    resources.getColor(R.color.colorWhite),
                    PorterDuff.Mode.SRC_ATOP
                )
                // The info icon is tinted only inside the help icon's branch; a null info icon
                // throws there and is logged by the catch below.
                myInfoDraw!!.setColorFilter(
                    resources.getColor(R.color.colorWhite),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } catch (e: Exception) {
            Log.e("Exception", "" + e.toString())
        }
        return true
    }

    /**
     * Both items first try an interstitial, which may return without showing, then open their
     * target.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_help -> {
                showInterstitialAd()
                showHelpDialog()
                true
            }
            R.id.menu_info -> {
                showInterstitialAd()
                startActivity(Intent(this, Info_Activity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true for every drawer item, including unhandled ones, so each counts as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_about -> {
                showAboutDialog()
            }
            R.id.nav_help -> {
                showHelpDialog()
            }
        }
        return true
    }

    private fun showAboutDialog() {
        // The version string resource is formatted with an empty argument.
        val aboutMessage = (getString(R.string.app_name) + " \n " +
                getString(R.string.version, ""))
        CustomAlertDialog.getAlertDialog(this).apply {
            setTitle(getString(R.string.about))
            setMessage(aboutMessage)
            setOkButton("Close", null)
        }
    }

    private fun showHelpDialog() {
        CustomAlertDialog.getAlertDialog(this).apply {
            setTitle(getString(R.string.help))
            setMessage(getString(R.string.help_message))
            setOkButton("Close", null)
        }
    }

    override fun onDownloadClick() {}

    // mediaType 13 lists images, 12 videos and 15 the saved statuses
    fun listStatusFiles(mediaType: Int?): ArrayList<File> {
        // WhatsApp's hidden status folder under external storage is the default source; type 15
        // switches to this app's statusSaver folder.
        val statusDirPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses"
        var statuses: File = File(statusDirPath)
        if (mediaType != null && mediaType == 15) {
            statuses = File(Environment.getExternalStorageDirectory().toString() + "/statusSaver")
        }
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list.
        val statusesFileArr: Array<File>? = statuses.listFiles()
        val statusFiles = ArrayList<File>()
        if (statusesFileArr != null) {
            // Newest files come first. Example: with a.jpg and b.mp4, type 12 returns only b.mp4,
            // while type 15 returns both, whatever their kind.
            Arrays.sort(statusesFileArr, LastModifiedFileComparator.LASTMODIFIED_REVERSE)
            for (file in statusesFileArr) {
                // The three checks are independent; a null type or any other number adds nothing.
                if (SaverPrefs.isImage(this, file.path) && mediaType != null && mediaType == 13) {
                    statusFiles.add(file)
                }
                if (SaverPrefs.isVideo(this, file.path) && mediaType != null && mediaType == 12) {
                    statusFiles.add(file)
                }
                if (mediaType != null && mediaType == 15) {
                    statusFiles.add(file)
                }
            }
        }
        return statusFiles
    }

    override fun onResume() {
        super.onResume()
        try {
            // An empty builder detects nothing, so each resume replaces the process VM policy with
            // one that checks nothing.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        } catch (e: Exception) {
            Log.e("Exception", "" + e.toString())
        }
    }

    /**
     * The WeakReference keeps a running task from holding the activity alive.
     */
    private class StatusLoadTask(activity: HomeActivity) :
        AsyncTask<Int, Int, ArrayList<File>>() {
        private val activityRef: WeakReference<HomeActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before doInBackground.
            activityRef.get()?.progressHelper?.showProgress()
        }

        override fun doInBackground(vararg values: Int?): ArrayList<File>? {
            val activity = activityRef.get()
            // values[0] is the media type given to execute. A collected activity gets an empty list.
            return activity?.listStatusFiles(values[0]) ?: ArrayList()
        }

        /**
         * Runs on the main thread; if the activity has been collected, both calls do nothing.
         */
        override fun onPostExecute(statusFiles: ArrayList<File>) {
            super.onPostExecute(statusFiles)
            activityRef.get()?.statusAdapter?.replaceData(statusFiles)
            activityRef.get()?.progressHelper?.dismissProgress()
        }
    }

    private fun checkStoragePermission() {
        // 343 is the request code; onRequestPermissionsResult ignores it and checks the permission
        // itself.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            343
        )
    }

    /**
     * If write access is still denied, a non-cancelable dialog offers allow or exit; otherwise
     * images are loaded again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            CustomAlertDialog.getAlertDialog(this).apply {
                setTitle(getString(R.string.no_permission))
                setMessage(getString(R.string.require_read_write_external_storage_permissin))
                setOkButton(getString(R.string.allow), PermissionAllowListener(this@HomeActivity))
                setCancelButton(getString(R.string.exit), PermissionExitListener(this@HomeActivity))
                setCancelable(false)
            }
        } else {
            StatusLoadTask(this).execute(13)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both ads are released with the activity; either may still be null.
        interstitialAd?.destroy()
        bannerAdView?.destroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Created when the activity object is constructed, so it exists before onCreate gives it to
     * the bottom navigation.
     */
    private val navListener = NavigationListener(this)

    /**
     * Internal accessors that let package code reach private state and start the permission
     * request.
     */
    companion object {
        internal fun requestStoragePermission(activity: HomeActivity) {
            activity.checkStoragePermission()
        }

        internal fun getInterstitialAd(activity: HomeActivity): InterstitialAd? {
            return activity.interstitialAd
        }

        internal fun getProgressHelper(activity: HomeActivity): ProgressHelper {
            return activity.progressHelper
        }

        internal fun getStatusAdapter(activity: HomeActivity): StatusAdapter {
            return activity.statusAdapter
        }
    }
}
