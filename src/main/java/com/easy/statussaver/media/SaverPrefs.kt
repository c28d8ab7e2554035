/*
 * Static helpers shared across the app: a preferences handle, a media-scan trigger for saved
 * files, MIME-based image and video checks, and a share action for a file. The type checks take
 * the MIME type from the content resolver for content URIs and from the file extension otherwise,
 * then test its prefix.
 */
package com.easy.statussaver.media

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

class SaverPrefs {
    companion object {
        /**
         * Must be set by init before any read; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var preferences: SharedPreferences
        val timestampKey = "KEY_Curr_Timestamp"
        var canShowAd = false



        fun init(context: Context) {
            preferences = context.getSharedPreferences("SpinKotlin", Context.MODE_PRIVATE)
        }


        fun scanFile(context: Context, f: File) {
            // From KITKAT on, a scan of just this file is requested; older versions get a
            // media-mounted broadcast for the whole external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val mediaScanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                mediaScanIntent.data = Uri.fromFile(f)
                context.sendBroadcast(mediaScanIntent)
            } else {
                context.sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_MOUNTED",
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())
                    )
                )
            }
        }

        fun isImage(context: Context, path: String): Boolean {
            val type = if (Uri.parse(path).getScheme() == ContentResolver.SCHEME_CONTENT) {
                context.getContentResolver().getType(Uri.parse(path))
            } else {
                // Example: a path ending in Photo.JPG gives extension jpg after lowercasing, which
                // maps to image/jpeg; a path with no extension maps to no type.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.parse(path).toString()).lowercase(Locale.getDefault()))
            }
            // A null type, from an unknown extension or a resolver that cannot tell, yields false.
            return type != null && type.startsWith("image")
        }

        fun isVideo(context: Context, path: String): Boolean {
            val type = if (Uri.parse(path).getScheme() == ContentResolver.SCHEME_CONTENT) {
                context.getContentResolver().getType(Uri.parse(path))
            } else {
                // Same lookup as isImage; only the prefix tested below differs, so video/mp4
                // returns true here and false there.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.parse(path).toString()).lowercase(Locale.getDefault()))
            }
            return type != null && type.startsWith("video")
        }

        fun shareStatus(context: Context, f: File) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                // If the file is missing, nothing is sent and nothing is reported.
                if (f.exists()) {
                    shareIntent.type = "image/*"
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.parse("file://" + f.absolutePath)
                    )
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "WhatsApp Status Downloaded Via https://play.google.com/store/apps/details?id=com.easy.statussaver "
                    )
                    context.startActivity(Intent.createChooser(shareIntent, f.name))
                }
            } catch (e: java.lang.Exception) {
                Log.e("WhatsAppException", "" + e.toString())
            }
        }


    }
}
