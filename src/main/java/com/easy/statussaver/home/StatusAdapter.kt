/*
 * Shows a grid of status files, each with a thumbnail, a play badge for videos and download and
 * share buttons. The owner fills the list through replaceData, which clears dataList, refills it
 * and redraws every row. Each StatusViewHolder reads its file from dataList by adapter position
 * when a button is tapped. A download copies the file into the statusSaver folder and then calls
 * the registered ActionCallback. A thumbnail tap opens the video or image viewer with a
 * shared-element transition.
 */
package com.easy.statussaver.home

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.easy.statussaver.R
import com.easy.statussaver.image.ImageViewActivity
import com.easy.statussaver.media.SaverPrefs
import com.easy.statussaver.video.VideoActivity
import org.apache.commons.io.FileUtils
import java.io.File

class StatusAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * lateinit with no default, so setOnClickDownloadListener must be called before any download
     * tap, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var onClickDownloadListener: ActionCallback
    /**
     * The adapter's only data source; bind and click handlers both index into it by position, so
     * it must change only through replaceData.
     */
    val dataList = ArrayList<File>()

    fun setOnClickDownloadListener(onClickDownloadListener: ActionCallback) {
        this.onClickDownloadListener = onClickDownloadListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_status_item, viewGroup, false)
        return StatusViewHolder(view, context)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder creates only StatusViewHolder
        // instances.
        val holder = viewHolder as StatusViewHolder
        holder.bindFile(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size

    }

    inner class StatusViewHolder(itemView: View, private val context: Context) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        init {
            itemView.findViewById<ImageView>(R.id.downloadTv).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.shareTv).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.thumbnailIv).setOnClickListener(this)
        }

        private fun startFadeIn(view: View) {
            val animation = AlphaAnimation(0f, 1f) // Change alpha from fully invisible to visible
            animation.duration = 200
            view.startAnimation(animation)
        }

        fun bindFile(file: File) {
            startFadeIn(itemView)
            val isVideo = SaverPrefs.isVideo(context, file.path)
            val request: RequestBuilder<Drawable>
            // Videos are loaded through a file Uri and get the play badge; images load the File
            // directly.
            if (isVideo) {
                // Visibility is set in both branches because holders are recycled, so a row that
                // showed a video would otherwise keep its badge when rebound to an image.
                itemView.findViewById<ImageView>(R.id.playIv).visibility = View.VISIBLE
                val uri = Uri.fromFile(File(file.path))
                request = Glide.with(context).load(uri)
                request.thumbnail(0.1f)
            } else {
                itemView.findViewById<ImageView>(R.id.playIv).visibility = View.GONE
                request = Glide.with(context).load(file)
            }
            request.into(itemView.findViewById<ImageView>(R.id.thumbnailIv))

            // A path containing "/statusSaver" counts as already saved, so the download button is
            // hidden; the test is a substring match, so any folder whose name starts with that
            // text matches too.
            if (file.absolutePath.contains("/statusSaver")) {
                itemView.findViewById<ImageView>(R.id.downloadTv).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.downloadTv).visibility = View.VISIBLE
            }


        }

        override fun onClick(view: View?) {
            val file = dataList[adapterPosition]
            if (view!!.id == R.id.downloadTv) {
                // For example, a file named a.jpg is copied to the external storage root plus
                // "/statusSaver/a.jpg"; an existing file of the same name is overwritten.
                val dirPath = Environment.getExternalStorageDirectory().toString() + "/statusSaver/"
                val saveFile = File(dirPath + file.name)
                FileUtils.copyFile(file, saveFile)

                // Scanning registers the copy with the media store so galleries list it; the
                // callback then lets the owner refresh.
                SaverPrefs.scanFile(context, saveFile)
                Toast.makeText(context, context.getString(R.string.status_saved_to_gallery), Toast.LENGTH_SHORT)
                    .show()
                onClickDownloadListener.onDownloadClick()
            }

            if (view.id == R.id.shareTv) {
                SaverPrefs.shareStatus(context, file)

            }
            if (view.id == R.id.thumbnailIv) {
                val path = file.path
                val isVideo = SaverPrefs.isVideo(context, path)
                // The return after starting the video viewer keeps the image-viewer block below
                // from also running for the same tap.
                if (isVideo) {
                    val intent = Intent(context, VideoActivity::class.java)
                    intent.putExtra("path", file.absolutePath)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val options =
                            ActivityOptions.makeSceneTransitionAnimation(
                                context as Activity,
                                itemView.findViewById<ImageView>(R.id.thumbnailIv),
                                "image"
                            )
                        context.startActivity(intent, options.toBundle())
                    } else {
                        context.startActivity(intent)
                    }
                    return
                }
            }

            if (view.id == R.id.thumbnailIv) {

                val intent = Intent(context, ImageViewActivity::class.java)
                // ImageViewActivity reads the path back from this "image" extra and fails if it is
                // absent.
                intent.putExtra("image", file.absolutePath)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options =
                        ActivityOptions.makeSceneTransitionAnimation(
                            context as Activity,
                            itemView.findViewById<ImageView>(R.id.thumbnailIv),
                            "image"
                        )
                    context.startActivity(intent, options.toBundle())
                } else {
                    context.startActivity(intent)
                }

            }


        }
    }

    fun replaceData(result: ArrayList<File>) {
        // Clearing first makes the list mirror result exactly, with no leftover rows.
        clearData()
        dataList.addAll(result)
        notifyDataSetChanged()

    }

    private fun clearData() {
        dataList.clear()
    }
}
