/*
 * Turns a bottom-navigation tap into a reload of HomeActivity's status list, or into opening the
 * web screen. For media items, the files are listed synchronously on the calling thread while the
 * activity's progress HUD is showing. The adapter's data is then swapped in one call.
 */
package com.easy.statussaver.home

import android.content.Intent
import android.view.MenuItem
import com.easy.statussaver.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom navigation: images (13), videos (12) and saved statuses (15) replace the list while the
 * progress HUD shows; the web item opens Web_Activity and is left unselected.
 */
class NavigationListener(private val activity: HomeActivity) :
    BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Each item maps to the media-type code handed to listStatusFiles; any id not matched here
        // falls through to false.
        val mediaType = when (item.itemId) {
            R.id.navigation_images -> 13
            R.id.navigation_videos -> 12
            R.id.navigation_saved -> 15
            R.id.navigation_web -> {
                activity.startActivity(Intent(activity, Web_Activity::class.java))
                // Returning false keeps the previously selected tab highlighted, since the web
                // page opens as a separate screen rather than a list.
                return false
            }
            else -> return false
        }
        val progressHelper = HomeActivity.getProgressHelper(activity)
        progressHelper.showProgress()
        HomeActivity.getStatusAdapter(activity).replaceData(activity.listStatusFiles(mediaType))
        progressHelper.dismissProgress()
        // True lets the view mark the tapped item as selected.
        return true
    }
}
