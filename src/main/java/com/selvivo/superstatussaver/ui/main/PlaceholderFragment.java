/*
 * Scans every external storage mount in the background for files inside ".Statuses" folders and
 * shows those whose path contains mp4 or 3gpp in a two-column grid. onCreateView starts a
 * VideoScanner. Its doInBackground fills the static image_path and the instance thumbnail_list.
 * Its onPostExecute then sorts that list and calls loadImagestoRecycler, which wraps each path in
 * an ImageObject for SimpleStringRecyclerViewAdapter. Tapping a cell opens VideoViewvid with the
 * path in the "imagepath" extra. Cancelling a scan that is still running in onDestroyView means
 * onPostExecute, and so the grid load, is skipped.
 */
package com.selvivo.superstatussaver.ui.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.selvivo.superstatussaver.MainActivity;
import com.selvivo.superstatussaver.R;
import com.selvivo.superstatussaver.TabStatusActivity;
import com.selvivo.superstatussaver.VideoViewvid;
import com.selvivo.superstatussaver.sUtills.ImageObject;
import com.selvivo.superstatussaver.sUtills.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Fragment that lists the viewed video statuses.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";


    /**
     * Static, so every instance of this fragment shares it and it outlives a scan. It maps each
     * scanned .Statuses folder path to every file in that folder, whatever its type. Scanning the
     * same folder again overwrites its entry rather than adding one.
     */
    public static HashMap<String,ArrayList<String>> folderImage = new HashMap<>();

    /**
     * Points at the path list currently shown. After a scan with matches it is the very
     * thumbnail_list object; otherwise it is a fresh empty list.
     */
    public static  ArrayList<String> folder = new ArrayList<>();

    /**
     * Cleared at the start of each scan. It gains one more reference to thumbnail_list per
     * matching file, so its size counts the matches and its element 0 is thumbnail_list itself.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();

    private SimpleStringRecyclerViewAdapter rec_adapter;
    private PageViewModel pageViewModel;


    public PlaceholderFragment(){

    }
    public static PlaceholderFragment newInstance() {
        return new PlaceholderFragment();
    }

    /**
     * Paths of the matching video files from the current scan. The background thread fills it, and
     * onPostExecute sorts it before display.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private ArrayList<String> deleted_images = new ArrayList<>();

    /**
     * Backing list of the adapter. loadImagestoRecycler clears and refills it, and the new adapter
     * keeps this same list object.
     */
    private ArrayList<ImageObject> images = new ArrayList<ImageObject>();

    private RecyclerView recyclerView;

    /**
     * Number of cells in the grid after the last load.
     */
    private int folder_size = 0;

    /**
     * Set in onCreateView; onDestroyView dereferences it, so it relies on onCreateView having run.
     */
    private VideoScanner scanner;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vid_status, container, false);
        recyclerView = root.findViewById(R.id.vidlistrecycler);

        // execute() calls onPreExecute on this thread before it returns, so scanner.dialog already
        // exists by the time onDestroyView can run.
        scanner = new VideoScanner(TabStatusActivity.context);
        scanner.execute();
        return root;
    }

    @Override
    public void onDestroyView() {
        // A scan still running must neither fill the destroyed view nor leave its dialog open.
        scanner.cancel(true);
        scanner.dialog.dismiss();
        super.onDestroyView();
    }



    /**
     * Runs on the main thread from onPostExecute. It installs a new adapter instead of updating
     * the old one, so each call rebuilds the whole grid from folder.
     */
    public void loadImagestoRecycler(){

        // When nothing was found, the grid ends up empty.
        if(image_path.size() != 0){
            folder = image_path.get(0);
        }else{
            folder = new ArrayList<>();
            Toast.makeText(TabStatusActivity.context, "No Viewed Status please view first", Toast.LENGTH_SHORT).show();
        }

        images.clear();
        for (String file : folder) {

            ImageObject image_obj = new ImageObject(file, false);
            images.add(image_obj);


        }

        rec_adapter = new SimpleStringRecyclerViewAdapter(MainActivity.context,images);
        folder_size = images.size();
        // Two columns laid out vertically; a staggered grid lets cells of different heights stack
        // without lining up in rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(rec_adapter);




    }

    /**
     * Binds ImageObject paths to item_image cells; binding reads only mValues.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<ImageObject> mValues;
        private final Context mContext;

        /**
         * One grid cell. The description layout and check mark in item_image are hidden, which
         * leaves just the thumbnail.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public String mBoundString;

            public final View mView;
            public final ImageView mImageView;
            public final LinearLayout des_layout;
            public final ImageView check_img;

            public ViewHolder(View view) {
                super(view);
                mView = view;

                mImageView = view.findViewById(R.id.image);
                des_layout = view.findViewById(R.id.des_layout);
                des_layout.setVisibility(View.GONE);

                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString();
            }
        }

        /**
         * Swaps in a new list and makes the RecyclerView rebind every cell, because
         * notifyDataSetChanged reports no per-item changes.
         */
        public void setItems(List<ImageObject> Items) {
            mValues = Items;
            notifyDataSetChanged();
        }

        public SimpleStringRecyclerViewAdapter(Context context, List<ImageObject> items) {
            mValues = items;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items instead of throwing.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final SimpleStringRecyclerViewAdapter.ViewHolder viewHolder = (SimpleStringRecyclerViewAdapter.ViewHolder) holder;
            // Glide loads the file at the item's path off the main thread and drops any earlier
            // load into the same recycled ImageView.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position).getPath())
                    .into(viewHolder.mImageView);
            // The listener is set again on every bind, so a recycled holder opens the path of the
            // position it was last bound to.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(TabStatusActivity.context, VideoViewvid.class);
                    i.putExtra("imagepath", mValues.get(position).getPath());
                    startActivity(i);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            // Uses the same item_image layout as the picture tab.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        }
    }
    /**
     * Background walk of external storage. The progress type is the folder map, and results reach
     * the UI through the fragment's lists rather than a return value.
     */
    public class VideoScanner extends AsyncTask<Void, HashMap<String,ArrayList<String>>, Void> {

        /**
         * Used only to build the progress dialog.
         */
        private Context activity;
        GridView listView;
        /**
         * Count and total byte size of every file seen in .Statuses folders, matching or not; they
         * are read only for logging.
         */
        int count = 0;
        long total_size = 0;
        private ProgressDialog dialog;

        public VideoScanner(Context activity) {
            this.activity = activity;
            count = 0;
        }

        public VideoScanner(Context activity,GridView gridView) {
            this.activity = activity;
            this.listView = gridView;
            count = 0;
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before doInBackground starts; both onPostExecute and
            // onDestroyView dismiss it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading status please Wait..");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Each scan starts over. AsyncTask runs scans one at a time, so an earlier one is done.
            image_path.clear();
            thumbnail_list.clear();
            // walk every external mount and collect the files found in ".Statuses" folders
            Stack<String> pathStack = new Stack<>();
            // The top-level entries of each mount seed a stack. The loop below pops paths depth
            // first, so the visit order follows the listFiles and stack order, not the names.
            HashSet<String> paths = Utils.getExternalMounts();
            if (paths!=null && paths.size()>0) {
                Iterator<String> pathIterator = paths.iterator();
                while(pathIterator.hasNext()){
                    String path = pathIterator.next();
                    File[] list = new File(path).listFiles();
                    // listFiles returns null for a path that is not a readable directory, so such
                    // a mount adds nothing.
                    if(list!=null && list.length>=1){
                        for(File f:list){
                            pathStack.push(f.getAbsolutePath());
                        }
                    }
                }

            }

            while(!pathStack.isEmpty()){
                String currentPath = pathStack.pop();
                File currentPathFile = new File(currentPath);

                // Seed entries that are plain files are skipped here; only directories get listed.
                if(!currentPathFile.isFile()){
                    File[] list = new File(currentPath).listFiles();
                    if(list!=null && list.length>=1){
                        ArrayList<String> list_to_add=new ArrayList<>();

                        for(File f:list){
                            if(f.isDirectory())
                            {
                                pathStack.push(f.getAbsolutePath());
                            }else{
                                // A substring test on the parent path, so files in folders nested
                                // below a .Statuses folder count too.
                                if(currentPath.contains("/.Statuses")){
                                    Log.e("currentpath",currentPath+"");
                                    Log.e("currentpath2", f.getAbsolutePath()+"");
                                    String file=f.getAbsolutePath();
                                    // Also a substring test on the whole path: a file passes if
                                    // its name or folder contains mp4 or 3gpp anywhere.
                                    if (file.contains("mp4") || file.contains("3gpp") ) {
                                        thumbnail_list.add(f.getAbsolutePath());
                                        image_path.add(thumbnail_list);

                                    }
                                    // Every file in the folder is recorded here, whatever its
                                    // type.
                                    list_to_add.add(f.getAbsolutePath());
                                    total_size+=f.length();
                                    ++count;
                                    Log.e("size", list_to_add.size() + "");
                                }
                            }
                        }

                        // Only folders holding at least one file under .Statuses are stored and
                        // reported.
                        if(list_to_add.size()>0){
                            folderImage.put(currentPath, list_to_add);
                            publishProgress(folderImage);
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(HashMap<String,ArrayList<String>>... pathlist) {
            super.onProgressUpdate(pathlist);
            if (count != 0)
                Log.e("detect",count+" Picture "+"("+convertStorage(total_size)+")");
            else
                Log.e("no image ","found");



        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e("size",  thumbnail_list.size() + "");
            // Sorts full paths in reverse lexicographic order. folder is this same list object,
            // so the grid shows the sorted order.
            Collections.sort(thumbnail_list, Collections.reverseOrder());
            loadImagestoRecycler();
        }

        /**
         * Formats a byte count in binary units with one decimal, dropping the decimal above 100 MB
         * or 100 KB. For example, 1536 gives 1.5 KB, 5000000 gives 4.8 MB, 157286400 gives 150 MB
         * and 2147483648 gives 2.0 GB. String.format uses the default locale, so the decimal
         * separator can differ.
         */
        public String convertStorage(long size) {
            if (size >= 1073741824L)
                return String.format("%.1f GB", (float) size / 1073741824L);
            if (size >= 1048576L) {
                float mb = (float) size / 1048576L;
                return String.format(mb > 100.0F ? "%.0f MB" : "%.1f MB", mb);
            }
            if (size >= 1024L) {
                float kb = size / 1024.0F;
                return String.format(kb > 100.0F ? "%.0f KB" : "%.1f KB", kb);
            }
            // Below 1024 the raw count is printed, e.g. 512 B.
            return String.format("%d B", size);
        }


        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {}}
    }


}
