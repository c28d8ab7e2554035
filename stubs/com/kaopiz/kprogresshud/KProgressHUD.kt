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
import android.widget.ProgressBar

class KProgressHUD private constructor(context: Context) {
    enum class Style { SPIN_INDETERMINATE }

    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    /** The spinner is the only style. */
    fun setStyle(style: Style) = this

    fun setCancellable(isCancellable: Boolean) = apply { dialog.setCancelable(isCancellable) }

    /** The platform spinner keeps its own speed. */
    fun setAnimationSpeed(scale: Int) = this

    fun setDimAmount(dimAmount: Float) = apply { dialog.window!!.setDimAmount(dimAmount) }

    fun show() = apply { dialog.show() }

    fun dismiss() {
        dialog.dismiss()
    }

    companion object {
        fun create(context: Context) = KProgressHUD(context)
    }
}
