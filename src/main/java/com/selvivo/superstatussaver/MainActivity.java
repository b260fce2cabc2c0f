/*
 * The start screen stores itself in a static field, asks for storage access and sends its two
 * buttons to the status tabs and to the saved files. The folder for saved images is computed once,
 * when the class is first used, from the external storage root at that moment.
 */
package com.selvivo.superstatussaver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to this activity when it is created; the other screens use it for adapters, toasts, the
     * permission check, the ad and the FileProvider.
     */
    public static Context context;

    /**
     * Where VImage and SavedVImage save images, and what Saved's images tab lists. Callers append a
     * file name, so it ends with a separator.
     */
    public static String Status_Images = Environment.getExternalStorageDirectory() + "/ImageStatus/";

    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the previous one, so after a rotation the field holds the
        // newest activity.
        context = this;
        setContentView(R.layout.activity_main);

        // the status scans read external storage
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        // The buttons are wired whatever the user answers, because the permission request does not
        // block onCreate.
        findViewById(R.id.buttonstatus).setOnClickListener(
                v -> startActivity(new Intent(this, TabStatusActivity.class)));
        findViewById(R.id.buttonsaved).setOnClickListener(
                v -> startActivity(new Intent(this, SavedView.class)));
    }
}
