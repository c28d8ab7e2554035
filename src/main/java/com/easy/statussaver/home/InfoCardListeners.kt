/*
 * Click handlers for Info_Activity's four cards; each builds one outgoing intent and starts it
 * from the activity. Rate and share both build the store link from the running package name, so a
 * build with another application id points at its own page. Contact and more-apps take their text
 * from string resources.
 */
package com.easy.statussaver.home

import android.content.Intent
import android.net.Uri
import android.view.View
import com.easy.statussaver.R

/** The app's store page, found by its package name. */
private fun storeLink(activity: Info_Activity) =
    "https://play.google.com/store/apps/details?id=" + activity.packageName

/**
 * Contact card: a new email about the app.
 */
class ContactClickListener(private val activity: Info_Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps and leaves the
        // recipient empty for the user to fill in.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        activity.startActivity(intent)
    }
}

/**
 * Rate card: opens the app's store page.
 */
class RateClickListener(private val activity: Info_Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
    }
}

/**
 * Share card: shares the store link through a chooser.
 */
class ShareClickListener(private val activity: Info_Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(activity))
        // Wrapped in a chooser titled with the app name, so the user picks the target each time;
        // the plain-text link is the only payload.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)))
    }
}

/**
 * More-apps card: opens the store's list of this publisher's apps.
 */
class MoreAppsClickListener(private val activity: Info_Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The URL comes from resources, so it can change without touching this code.
        val url = activity.getString(R.string.more_apps_url)
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
