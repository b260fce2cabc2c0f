/*
 * Lists the files of the VideoStatus folder on external storage in a grid and opens a tapped one
 * in any app that accepts video/mp4. onCreateView first calls updateVideoList, which puts the bare
 * file names from that folder into the static fileList, and then hands those names to
 * images_adapter. A tap joins FILE_PATH with the chosen name and sends an ACTION_VIEW intent.
 */
package com.selvivo.superstatussaver.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selvivo.superstatussaver.MainActivity;
import com.selvivo.superstatussaver.R;

import java.io.File;

public class SavedVideosFragment extends Fragment {

    private PageViewModel pageViewModel;


    public static SavedVideosFragment newInstance(){
        return new SavedVideosFragment();
    }
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String TAG = "Videos";
    private static final String MEDIA_PATH= Environment.getExternalStorageDirectory().toString()+"/VideoStatus/";

    /**
     * Static, so it outlives this fragment. When the folder is not a directory, updateVideoList
     * leaves the earlier names, or null, in place.
     */
    static String fileList[] = null;

    GridView gridView;
    static String FILE_PATH = Environment.getExternalStorageDirectory().toString()+"/VideoStatus/";

    /**
     * Sent as the type for every file, whatever its extension.
     */
    String MIME_TYPE="video/mp4";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_videos_saved, container, false);

        updateVideoList();



        gridView = root.findViewById(R.id.gridViewvidz);
        // With no names the grid gets no adapter and stays empty.
        if (fileList != null) {
            gridView.setAdapter(new images_adapter(MainActivity.context, fileList));
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // home.list() returns names only, so the folder path is put in front; FILE_PATH
                // and MEDIA_PATH build the same string.
                String path = FILE_PATH + fileList[position];
                System.out.println("path" + path);
                System.out.println("******************************MIME_TYPE****************" + MIME_TYPE);

                Intent intent = new Intent(Intent.ACTION_VIEW);

                File newFile = new File(path);
                Uri contentUri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // getUriForFile needs a FileProvider declared with the package name plus
                    // ".provider" as its authority and paths that cover this folder; otherwise it
                    // throws IllegalArgumentException.
                    contentUri = FileProvider.getUriForFile(MainActivity.context, MainActivity.context.getPackageName() + ".provider", newFile);
                    intent.setDataAndType(contentUri, MIME_TYPE);
                } else {
                    intent.setDataAndType(Uri.fromFile(newFile), MIME_TYPE);
                }
                startActivity(intent);

            }
        });

        return root;
    }



    public void updateVideoList() {

        File home = new File(MEDIA_PATH);

        if (home.isDirectory()) {
            // Names come in the order File.list returns them, which is not sorted.
            fileList = home.list();
        }

        if (fileList != null) {
            System.out.println("fileList****************" + fileList);
            for (int i = 0; i < fileList.length; i++) {
                Log.e("Video:" + i + " File name", fileList[i]);
            }
        }

    }

}
