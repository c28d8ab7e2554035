/*
 * Opened from a video row on the home list, which passes the file's absolute path.
 */
package com.easy.statussaver.video

import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.easy.statussaver.R

/**
 * Plays the video file named by the "path" extra, with playback controls.
 */
class VideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        val videoView = findViewById<VideoView>(R.id.videoView)
        // The controller supplies play, pause and a seek bar over the video.
        videoView.setMediaController(MediaController(this))
        videoView.setVideoPath(intent.getStringExtra("path"))
        // Playback is requested immediately; VideoView begins once the file is prepared.
        videoView.start()
    }
}
