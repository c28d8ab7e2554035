/*
 * Buttons of the dialog HomeActivity shows when storage access is denied; the dialog cannot be
 * cancelled, so these two are the only ways out.
 */
package com.easy.statussaver.home

import android.view.View

/**
 * The permission dialog's Allow button: asks for storage access again.
 */
class PermissionAllowListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Sends a fresh request; the answer returns through the activity's
        // onRequestPermissionsResult, which loads the list on a grant or shows this dialog again
        // on a denial.
        HomeActivity.requestStoragePermission(activity)
    }
}

/**
 * The permission dialog's Exit button: closes the app.
 */
class PermissionExitListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
