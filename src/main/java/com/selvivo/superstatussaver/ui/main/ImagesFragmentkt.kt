/*
 * Lists every entry in the public ImageStatus folder on external storage and shows them through
 * DrawAdapter. onCreateView builds the adapter right away if write-storage permission is already
 * held; otherwise it asks for the permission and leaves the list empty. onRequestPermissionsResult
 * then fills the list once the user grants it. An empty-state text is shown whenever the scan
 * finds no files.
 */
package com.selvivo.superstatussaver.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.selvivo.superstatussaver.MainActivity
import com.selvivo.superstatussaver.R

import java.io.File

/**
 * Request code that onRequestPermissionsResult matches to know this answer is for the storage
 * request.
 */
private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE=102
 private const val REQUEST_CODE_DRAW =101
class ImagesFragmentkt : Fragment() {
    internal var loadScreen: Int = 0
    /**
     * Assigned only once permission is held, in onCreateView or after the grant; reading it before
     * then throws.
     */
    lateinit var adapter: DrawAdapter
    private val TAG = "activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.activity_view_status_view,container,false)
        var myList:RecyclerView = view.findViewById(R.id.recylersaved)
        var empty_design=view.findViewById<TextView>(R.id.emptydesign)

        // The permission is checked against the context held in MainActivity.context, not the
        // fragment's own context.
        if(ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        }else {
            adapter = DrawAdapter(MainActivity.context, getFilesPath())
            myList.adapter = adapter
        }

        // Scans the folder a second time. Without permission the scan finds nothing, so the empty
        // text shows (0 files makes it visible) until the grant handler hides it.
        if(getFilesPath().size==0){
            empty_design.visibility=(View.VISIBLE)
        }
        return view
    }

    private fun getFilesPath(): ArrayList<String> {

        val files = ArrayList<String>()
        // Resolved under the public external storage root.
        val directory = Environment.getExternalStoragePublicDirectory("/ImageStatus/")

        // Creates the folder when it is missing so the listing below has a directory to read.
        if (!directory.exists()) {
            directory.mkdirs()
        }

        // listFiles() returns null when the directory can't be read (e.g. before the permission is granted)
        for (file in directory.listFiles() ?: emptyArray<File>()) {

            // Adds every entry, subfolders included, in the order listFiles returns them.
            files.add(file.absolutePath)

        }

        return files

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the storage request is handled; other request codes are ignored.
            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE ->                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rescans the folder now that access is granted and replaces the adapter.
                    adapter = DrawAdapter(MainActivity.context, getFilesPath())
                    // Needs the fragment's view to still exist, because view!! throws if it is
                    // gone.
                    val myList: RecyclerView = view!!.findViewById(R.id.recylersaved)
                    myList.adapter = adapter
                    // Hides the empty text only if files were found; otherwise it stays as
                    // onCreateView left it.
                    if (adapter.itemCount > 0) view!!.findViewById<TextView>(R.id.emptydesign).visibility = View.GONE
                }
        }
    }

    companion object{
        /**
         * Takes no arguments, so the fragment carries no state in from its creator.
         */
        fun newInstance(): ImagesFragmentkt {
            return ImagesFragmentkt()
        }
    }

}
