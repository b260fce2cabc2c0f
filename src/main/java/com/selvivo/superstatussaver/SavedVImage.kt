/*
 * Shows one image file, whose path arrives in the launching intent under IMAGE_PATH, and lets the
 * user share it from an options-menu item. onCreate stores that path in the path field, and
 * shareBitmap and downloadimage both read it later. Sharing first decodes the file and writes it
 * back as a JPEG at the same path, then passes a FileProvider content URI to a send chooser. The
 * copy helpers walk directories recursively and write files into MainActivity.Status_Images under
 * a timestamped name.
 */
package com.selvivo.superstatussaver

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.selvivo.superstatussaver.ui.main.IMAGE_PATH
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class SavedVImage: AppCompatActivity() {
    /**
     * Stays empty until onCreate sets it, so shareBitmap and downloadimage depend on onCreate
     * having run first.
     */
    var path = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imageview)
        // The !! makes the activity crash with a NullPointerException if the launcher left out the
        // IMAGE_PATH extra.
        path = intent.getStringExtra(IMAGE_PATH)!!
        val imageView = findViewById<ImageView>(R.id.image_view)
        Glide.with(this).load(path).into(imageView)
        // The layout is shared with the save screen, so its save button is hidden here; sharing is
        // reached through the menu item instead.
        findViewById<Button>(R.id.buttonsaveimage).visibility=View.GONE

        findViewById<Button>(R.id.buttonsaveimage).setOnClickListener {
            shareBitmap()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu1, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_shareimagesaved) {
            shareBitmap()
        }
        // The base class supplies the return value even for the share item, so the selection is
        // not reported as consumed here.
        return super.onOptionsItemSelected(item)

    }
    fun downloadimage()
    {
        val Copy_File_path = File(MainActivity.Status_Images)
        if(!Copy_File_path.exists()){
            Copy_File_path.mkdirs()
        }
        val file = File(path)
        // The name is built by plain concatenation, so millis 1234 gives Status_Images +
        // "1234.jpg"; Status_Images must end with a separator, or the file lands beside the
        // folder.
        val destFile = File(MainActivity.Status_Images+System.currentTimeMillis()+".jpg")
        try{
            copy(file, destFile)
        }catch (e: Exception){}
    }

    /**
     * Sends directories to copyDirectory, which calls back into copy for each child, and sends
     * plain files to copyFile.
     */
    fun copy(source: File, destination: File) {
        if (source.isDirectory()) {
            copyDirectory(source, destination)
            return
        }
        copyFile(source, destination)
    }
    @Throws(IOException::class)
    private fun copyFile(source: File, destination: File) {
        try {
            val input = FileInputStream(source)
            val output = FileOutputStream(destination)
            // Each pass reads and writes a single byte; read returns -1 at end of stream, and the
            // count <= 0 check treats that as the end.
            val buffer = ByteArray(1)
            while (true) {
                val count = input.read(buffer)
                if (count <= 0) {
                    input.close()
                    output.close()
                    // Sends a media-scanner broadcast so that gallery apps pick up the new file.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(destination)))
                    Toast.makeText(MainActivity.context, "Image Saved",Toast.LENGTH_SHORT).show()
                    return
                }
                output.write(buffer, 0, count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun copyDirectory(source: File, destination: File) {
        if (!destination.exists()) {
            destination.mkdir()
        }
        for (name in source.list()) {
            copy(File(source, name), File(destination, name))
        }
    }
    /**
     * Any FileNotFoundException from opening the input stream happens outside the try, so it
     * reaches the caller.
     */
    fun shareBitmap(){
        val bitmap_stream = FileInputStream(path)
        val bitmap = BitmapFactory.decodeStream(bitmap_stream)
        bitmap_stream.close()
        // start share intent
        try {
            val file = File(path)
            // This overwrites the original file with a quality-100 JPEG re-encoding; use closes
            // the stream before the URI is shared.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG ,
                100, it) }

            // The authority must match a FileProvider declared with this package name plus
            // ".provider", and the file must lie under one of its configured paths, or
            // getUriForFile throws.
            val share_uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, share_uri)
            intent.type = "image/*"
            startActivity(Intent.createChooser(intent, "Share Image"))
            return
        }catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

}
