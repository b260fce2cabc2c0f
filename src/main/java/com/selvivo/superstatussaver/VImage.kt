/*
 * Shows an image whose path arrives under the "imagepath" extra and saves a copy into
 * MainActivity.Status_Images when the save button is tapped. onCreate starts loading an
 * interstitial ad, and isAdLoaded records whether loading worked. A tap then either shows the ad,
 * in which case onInterstitialDismissed saves and finishes, or saves and finishes right away.
 * Saving goes through copy to copyDirectory or copyFile, then shows a toast and sends a media-scan
 * broadcast. shareBitmap rewrites the file as a JPEG in place and opens a share chooser, and
 * onDestroy releases the ad.
 */
package com.selvivo.superstatussaver

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class VImage : AppCompatActivity() {

    /**
     * Set once in onCreate; the save and share methods read it, so they depend on onCreate having
     * run first.
     */
    var path = ""
    private var interstitialAd: InterstitialAd? = null
    /**
     * Starts false; onAdLoaded sets it to true and onError sets it back to false. The button
     * handler reads it to choose between showing the ad and saving directly.
     */
    private var isAdLoaded:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imageview)
        // The !! throws if the "imagepath" extra is missing.
        path = intent.getStringExtra("imagepath")!!
        // The ad loads asynchronously, so a tap that arrives before onAdLoaded takes the
        // direct-save branch.
        loadMyInterstitial()
        val imageView = findViewById<ImageView>(R.id.image_view)
        Glide.with(this).load(path).into(imageView)
        findViewById<Button>(R.id.buttonsaveimage).setOnClickListener {
            // On the ad branch, saving and finishing wait until the user dismisses the ad; the
            // else branch does both straight away.
            if (isAdLoaded) {
                showMyinterstitial()
            } else {
                downloadimage()
                finish()
            }
        }
    }
    fun downloadimage()
    {
        val Copy_File_path = File(MainActivity.Status_Images)
        if(!Copy_File_path.exists()){
            Copy_File_path.mkdirs()
        }
        val file = File(path)
        // With millis 1234 the target is Status_Images + "1234.jpg", so Status_Images needs a
        // trailing separator.
        val destFile = File(MainActivity.Status_Images+System.currentTimeMillis()+".jpg")
        try{
            copy(file, destFile)
        }catch (e: Exception){}
    }

    /**
     * Recursion through copyDirectory mirrors nested folders, and each plain file ends in
     * copyFile.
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
            // A one-byte buffer means one read and one write per byte; read returning -1 at end of
            // stream ends the loop.
            val buffer = ByteArray(1)
            while (true) {
                val count = input.read(buffer)
                if (count <= 0) {
                    input.close()
                    output.close()
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(destination)))
                    // Both toasts use TabStatusActivity.context rather than this activity.
                    Toast.makeText(TabStatusActivity.context, "Image Saved",Toast.LENGTH_SHORT).show()
                    return
                }
                output.write(buffer, 0, count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions raised inside copyFile's try reach this failure toast.
            Toast.makeText(TabStatusActivity.context, "Image not saved",Toast.LENGTH_SHORT).show()
        }
    }

    @Throws(IOException::class)
    private fun copyDirectory(source: File, destination: File) {
        if (!destination.exists()) {
            destination.mkdir()
        }
        // Each child goes back through copy, so subfolders are created and their files copied at
        // every depth.
        for (name in source.list()) {
            copy(File(source, name), File(destination, name))
        }
    }
    @Throws(IOException::class)
    fun shareBitmap(){
        val bitmap_stream = FileInputStream(path)
        val bitmap = BitmapFactory.decodeStream(bitmap_stream)
        bitmap_stream.close()
        // start share intent
        try {
            val file = File(path)
            // Re-encodes the decoded image as a quality-100 JPEG over the original path before
            // sharing it.
            bitmap.compress(Bitmap.CompressFormat.JPEG ,
                100, FileOutputStream(file))

            // Needs a FileProvider whose authority is the package name plus ".provider" and whose
            // paths cover this file.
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


    /**
     * Borrows MainActivity's simple name, so this activity's ad logs appear under that tag.
     */
    private val TAG :String= MainActivity::class.java.simpleName
    private fun loadMyInterstitial() {
        // Instantiate an InterstitialAd object.
        this.interstitialAd = InterstitialAd(MainActivity.context, getString(R.string.finterstad))

        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.")
            }

            // Saving and closing the screen happen only once the user closes the ad.
            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                downloadimage()
                finish()
                Log.e(TAG, "Interstitial ad dismissed.")
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.errorMessage)
                // Clearing the flag makes the next tap save directly instead of trying to show an
                // ad.
                isAdLoaded = false
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!")
                isAdLoaded = true
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }

        // The listener is attached before loadAd so that no load callback is missed.
        interstitialAd!!.setAdListener(interstitialAdListener)
        interstitialAd!!.loadAd()
    }

    override fun onDestroy() {
        // Releases the ad before the activity is torn down; the safe call skips this if no ad was
        // created.
        interstitialAd?.destroy()
        super.onDestroy()
    }

    /**
     * Shows the ad only when the ad object itself reports loaded; the !! throws if interstitialAd
     * is null.
     */
    private fun showMyinterstitial() {
        // Check if ad is loaded and ready to be displayed
        if (interstitialAd?.isAdLoaded!!) {
            // Show the ad
            interstitialAd?.show()
        }
    }

}
