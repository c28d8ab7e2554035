/*
 * Builds and immediately shows a dialog from the layout_my_alert layout, then lets callers fill in
 * its title, message and buttons through chained setters that each return the same instance.
 * Construction runs createDialog, so the dialog is already on screen before any setter runs, and
 * setters change views inside the live window. Each button handler dismisses before forwarding the
 * click, and setCancelable updates both the builder and the shown dialog.
 */
package com.easy.statussaver.media

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.easy.statussaver.R

class CustomAlertDialog(private val context: Context) {


    private lateinit var alertDialog: AlertDialog
    private lateinit var builder: AlertDialog.Builder
    private lateinit var rootView: View
    private lateinit var adContainer: LinearLayout


    init {

        createDialog()
    }

    private fun createDialog() {
        builder = AlertDialog.Builder(context)
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_my_alert, null)
        adContainer = rootView.findViewById(R.id.medium_rectangle_view)
        builder.setView(rootView)
        // builder.show() creates and displays the dialog in one step, so alertDialog must be
        // assigned here before any setter or click handler can use it.
        alertDialog = builder.show()
        onDialogCreated()
    }

    // Hook called once the dialog is shown; currently does nothing.
    fun onDialogCreated() {

    }

    fun setMessage(message: String): CustomAlertDialog {
        // Visibility is set explicitly so the view appears whatever state the layout gives it; the
        // view is looked up again on each line instead of being kept in a field.
        rootView.findViewById<TextView>(R.id.messageTv).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.messageTv).text = message
        return this
    }

    fun setCancelButton(title: String, listener: View.OnClickListener?): CustomAlertDialog {
        rootView.findViewById<Button>(R.id.cancelBtn).visibility = View.VISIBLE
        rootView.findViewById<Button>(R.id.cancelBtn).text = title
        // Close the dialog, then pass the click on to the caller's listener
        rootView.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            alertDialog.dismiss()
            listener?.onClick(it)
        }
        return this
    }

    fun setCancelable(cancelable: Boolean): CustomAlertDialog {
        // The builder has already produced the dialog, so this call only affects dialogs it builds
        // later; the call on alertDialog changes the one on screen.
        builder.setCancelable(cancelable)
        alertDialog.setCancelable(cancelable)
        return this
    }

    fun setTitle(title: String): CustomAlertDialog {
        rootView.findViewById<TextView>(R.id.titleTv).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.titleTv).text = title
        return this
    }

    fun setOkButton(title: String, listener: View.OnClickListener?): CustomAlertDialog {
        rootView.findViewById<Button>(R.id.okBtn).visibility = View.VISIBLE
        rootView.findViewById<Button>(R.id.okBtn).text = title
        // Close the dialog, then pass the click on to the caller's listener
        rootView.findViewById<Button>(R.id.okBtn).setOnClickListener {
            alertDialog.dismiss()
            listener?.onClick(it)
        }
        return this
    }



    companion object {
        /**
         * Each call constructs, and therefore shows, a new dialog; no instance is reused.
         */
        fun getAlertDialog(context: Context): CustomAlertDialog {
            return CustomAlertDialog(context)
        }
    }
}
