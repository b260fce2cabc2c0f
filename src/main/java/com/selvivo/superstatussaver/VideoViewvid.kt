/*
 * Reads a file path from the starting intent and plays it at once. It keeps the path so the save
 * button can copy that file and then close the screen.
 */
package com.selvivo.superstatussaver

import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Plays a video status; Save copies it into VideoStatus/, the folder Saved's videos tab lists.
 */
class VideoViewvid : AppCompatActivity() {

    var path = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoview)
        // The intent must carry an imagepath extra; without it the non-null assertion throws and
        // the screen does not open.
        path = intent.getStringExtra("imagepath")!!
        val videoView = findViewById<VideoView>(R.id.videoview)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoPath(path)
        videoView.start()
        findViewById<Button>(R.id.buttonsavevideo).setOnClickListener {
            val source = File(path)
            val folder = File(Environment.getExternalStorageDirectory(), "VideoStatus")
            folder.mkdirs()
            // The copy is named by the current time in milliseconds plus the source's extension,
            // so c.mp4 becomes <millis>.mp4. copyTo does not overwrite, so it throws if a file
            // with that name already exists.
            source.copyTo(File(folder, "${System.currentTimeMillis()}.${source.extension}"))
            Toast.makeText(this, "Video Saved", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
