/*
 * Stand-in for the KProgressHUD library, which is not served here: a small working HUD, a dialog
 * holding an indeterminate spinner, with only the members this app calls.
 */
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ProgressBar

class KProgressHUD private constructor(context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private val spinner = ProgressBar(context)
    private val rotation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }
    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(spinner)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    /** The spinner is the only style. */
    fun setStyle(style: Style) = this

    fun setCancellable(isCancellable: Boolean) = apply { dialog.setCancelable(isCancellable) }

    /** scale times the default speed of one turn a second. */
    fun setAnimationSpeed(scale: Int) = apply { rotation.duration = 1000L / scale }

    fun setDimAmount(dimAmount: Float) = apply { dialog.window!!.setDimAmount(dimAmount) }

    fun show() = apply {
        dialog.show()
        spinner.startAnimation(rotation)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        fun create(context: Context) = KProgressHUD(context)
    }
}
