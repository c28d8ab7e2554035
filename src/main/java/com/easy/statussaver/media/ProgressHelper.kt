/*
 * Wraps a KProgressHUD spinner for one Activity: showProgress creates and shows a dimmed,
 * non-cancellable spinner, and dismissProgress closes it if still showing. showProgress must run
 * first, since progressHud stays null until then and is force-unwrapped.
 */
package com.easy.statussaver.media

import android.app.Activity
import android.view.ViewGroup
import com.kaopiz.kprogresshud.KProgressHUD

class ProgressHelper(private val activity: Activity) {
    private var progressHud: KProgressHUD? = null
    private val decorRoot: ViewGroup

    init {
        decorRoot = activity.window.decorView.rootView as ViewGroup
    }

    fun dismissProgress() {
        if (progressHud!!.isShowing) {
            progressHud!!.dismiss()
        }
    }

    fun showProgress() {
        // Each call replaces progressHud, so only the latest HUD can be dismissed.
        progressHud = KProgressHUD.create(activity).apply {
            setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            setCancellable(false)
            setAnimationSpeed(2)
            setDimAmount(0.5f)
            show()
        }
    }
}
