/*
 * Finds image statuses by walking every external storage mount on a PictureScanner background
 * task. It collects files inside ".Statuses" folders whose path contains jpg or png, then shows
 * them in a two-column grid. onCreateView starts the scan. onPostExecute sorts the collected
 * thumbnail_list and calls loadImagestoRecycler, which turns each path into an ImageObject for
 * SimpleStringRecyclerViewAdapter. A tap opens VImage with the path in the "imagepath" extra.
 * Separate helpers load an interstitial ad through the com.facebook.ads SDK and show it once it is
 * ready.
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.selvivo.superstatussaver.MainActivity;
import com.selvivo.superstatussaver.R;
import com.selvivo.superstatussaver.TabStatusActivity;
import com.selvivo.superstatussaver.VImage;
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
 * Fragment that lists the viewed image statuses.
 */
public class PlaceholderFragmentPictures extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";


    /**
     * Static and shared by every instance of this fragment. It maps each .Statuses folder path to
     * all files found in it, of any type, and a rescan of a path replaces that path's entry.
     */
    public static HashMap<String,ArrayList<String>> folderImage = new HashMap<>();

    /**
     * The list on display. It is thumbnail_list itself when the scan matched something, else a new
     * empty list.
     */
    public static  ArrayList<String> folder = new ArrayList<>();

    /**
     * Emptied when a scan begins. Each matching image appends thumbnail_list once more, so
     * image_path.size() equals the match count and index 0 holds thumbnail_list.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();

    /**
     * Equals MainActivity's simple class name, so the ad log lines from here carry that tag.
     */
    private final String TAG = MainActivity.class.getSimpleName();


    private SimpleStringRecyclerViewAdapter rec_adapter;
    private PageViewModel pageViewModel;



    public static PlaceholderFragmentPictures newInstance() {
        return new PlaceholderFragmentPictures();
    }

    public PlaceholderFragmentPictures(){

    }

    /**
     * Matching image paths from the latest scan, written on the background thread and sorted on
     * the main thread in onPostExecute.
     */
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private ArrayList<String> deleted_images = new ArrayList<>();

    /**
     * The list the adapter reads; each load clears and refills it in place.
     */
    private ArrayList<ImageObject> images = new ArrayList<ImageObject>();

    private RecyclerView recyclerView;

    /**
     * Item count of the grid after the last load.
     */
    private int folder_size = 0;

    /**
     * Assigned in onCreateView and used in onDestroyView, which therefore needs onCreateView to
     * have run.
     */
    private PictureScanner scanner;





    /**
     * Null until loadMInterstitial runs; showMinterstitial dereferences it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set by the ad callbacks: true once a load succeeds, false after an error.
     */
    private boolean isAdLoaded = false;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pic_status, container, false);
        recyclerView = root.findViewById(R.id.piclistrecycler);

        // execute() runs onPreExecute synchronously on this thread, so scanner.dialog is set
        // before onDestroyView can dismiss it.
        scanner = new PictureScanner(TabStatusActivity.context);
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
     * Called on the main thread from onPostExecute. Every call builds a fresh adapter, so the
     * whole grid is redrawn from folder.
     */
    public void loadImagestoRecycler(){

        // If the scan found no image, the grid ends up empty.
        if(image_path.size() != 0){
            folder = image_path.get(0);
        }else{
            folder = new ArrayList<>();
            Toast.makeText(TabStatusActivity.context, "No Image status found please view status or story first", Toast.LENGTH_SHORT).show();
        }

        images.clear();
        for (String file : folder) {

            ImageObject image_obj = new ImageObject(file, false);
            images.add(image_obj);


        }

        rec_adapter = new SimpleStringRecyclerViewAdapter(MainActivity.context,images);
        folder_size = images.size();
        // Vertical staggered grid with two columns, so cells of unequal height need not align in
        // rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(rec_adapter);




    }

    /**
     * Adapter from ImageObject paths to item_image cells; binding uses only mValues.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        private List<ImageObject> mValues;
        private final Context mContext;

        /**
         * A cell view holder that hides the description layout and the check mark, so only the
         * image stays visible.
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
         * Replaces the list and triggers a rebind of every visible cell.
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
            // Reports zero items when mValues is null rather than throwing.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final SimpleStringRecyclerViewAdapter.ViewHolder viewHolder = (SimpleStringRecyclerViewAdapter.ViewHolder) holder;
            // Glide decodes the image file asynchronously and cancels a pending load still aimed
            // at this recycled ImageView.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position).getPath())
                    .into(viewHolder.mImageView);
            // Set again on every bind, so a reused holder always opens the path for the position
            // it currently shows.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the full-image screen.
                    Intent i = new Intent(TabStatusActivity.context, VImage.class);
                    i.putExtra("imagepath", mValues.get(position).getPath());
                    startActivity(i);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new ViewHolder(view);
        }
    }
    /**
     * Walks external storage on a background thread. It reports the folder map as progress, and it
     * returns nothing, because results go into the fragment's lists.
     */
    public class PictureScanner extends AsyncTask<Void, HashMap<String,ArrayList<String>>, Void> {

        /**
         * Context for the progress dialog only.
         */
        private Context activity;
        GridView listView;
        /**
         * Count and byte total of all files seen under .Statuses folders, including ones the type
         * test rejects; only logging reads them.
         */
        int count = 0;
        long total_size = 0;
        private ProgressDialog dialog;

        public PictureScanner(Context activity) {
            this.activity = activity;
            count = 0;
        }

        public PictureScanner(Context activity,GridView gridView) {
            this.activity = activity;
            this.listView = gridView;
            count = 0;
        }

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the background work begins; onPostExecute and
            // onDestroyView each dismiss it.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Loading status please Wait");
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
            // The children of each mount root are pushed as starting points. Popping them from a
            // stack gives a depth-first walk whose order depends on listFiles, which is why the
            // list is sorted afterwards.
            HashSet<String> paths = Utils.getExternalMounts();
            if (paths!=null && paths.size()>0) {
                Iterator<String> pathIterator = paths.iterator();
                while(pathIterator.hasNext()){
                    String path = pathIterator.next();
                    File[] list = new File(path).listFiles();
                    // A null from listFiles, e.g. for an unreadable mount, contributes nothing.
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

                // Seed entries that are plain files are passed over; only directories are
                // expanded.
                if(!currentPathFile.isFile()){
                    File[] list = new File(currentPath).listFiles();
                    if(list!=null && list.length>=1){
                        ArrayList<String> list_to_add=new ArrayList<>();

                        for(File f:list){
                            if(f.isDirectory())
                            {
                                pathStack.push(f.getAbsolutePath());
                            }else{
                                // The parent path only has to contain "/.Statuses", so subfolders
                                // below a .Statuses folder match as well.
                                if(currentPath.contains("/.Statuses")){
                                    Log.e("currentpath",currentPath+"");
                                    Log.e("currentpath2", f.getAbsolutePath()+"");
                                    String file=f.getAbsolutePath();
                                    // A substring test over the full path: any path containing jpg
                                    // or png somewhere qualifies, not only as the extension.
                                    if (file.contains("jpg") || file.contains("png") ) {
                                        thumbnail_list.add(f.getAbsolutePath());
                                        image_path.add(thumbnail_list);

                                    }
                                    // Every file in the folder is recorded here, whether or not it
                                    // passed the type test.
                                    list_to_add.add(f.getAbsolutePath());
                                    total_size+=f.length();
                                    ++count;
                                    Log.e("size", list_to_add.size() + "");
                                }
                            }
                        }

                        // A folder is stored and reported only when it yielded at least one file
                        // under .Statuses.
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
        protected void onProgressUpdate(HashMap<String,ArrayList<String>>... pathlist)
        {
            // Main-thread callback after each publishProgress. It logs only the running count and
            // formatted size and ignores the map it receives.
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
         * Scales a byte count by 1024-based units. One decimal is kept except above 100 MB or 100
         * KB. For example, 2048 gives 2.0 KB, 3145728 gives 3.0 MB, 209715200 gives 200 MB and
         * 3221225472 gives 3.0 GB. The decimal separator follows the default locale.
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
            // Sizes under 1024 print as whole bytes, e.g. 900 B.
            return String.format("%d B", size);
        }


        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {}
        }
    }



    /**
     * Builds the interstitial, attaches a listener that logs each event and keeps isAdLoaded in
     * step, then starts loading. The load finishes later through onAdLoaded or onError.
     */
    private void loadMInterstitial(){
        interstitialAd = new InterstitialAd(MainActivity.context, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG,"Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Marks the ad as unavailable so code checking the flag does not try to show it.
                isAdLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The ad can be shown from this point on.
                isAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Returns at once; the result arrives through the listener above.
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad only if the SDK says it has loaded; otherwise it does nothing. It asks the ad
     * object rather than isAdLoaded, and loadMInterstitial must have run first.
     */
    private void showMinterstitial(){
        if (interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

}
