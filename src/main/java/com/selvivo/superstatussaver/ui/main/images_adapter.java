/*
 * Backs a grid with one item_image cell per name in the given array. Glide fills each cell from
 * SavedVideosFragment.FILE_PATH joined to that name.
 */
package com.selvivo.superstatussaver.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvivo.superstatussaver.R;

/**
 * A cell per saved video: the names in SavedVideosFragment's folder.
 */
public class images_adapter extends BaseAdapter {

    private final Context context;
    private final String[] fileList;

    public images_adapter(Context context, String[] fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        // The array is held as it was given: its length fixes the cell count, and getItem returns
        // the bare name, not the full path.
        return fileList.length;
    }

    @Override
    public Object getItem(int position) {
        return fileList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused. Glide's into cancels any earlier load on that ImageView, so a
        // reused cell does not end up showing its old file.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        Glide.with(view).load(SavedVideosFragment.FILE_PATH + fileList[position])
                .into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
