/*
 * Feeds a picture grid from dataList and marks the cells found in selectedDataList. getView
 * decodes each picture at reduced size through decode, sets the toggle and marker from the
 * selection list, and hands toggle taps, with that cell's marker button, to the listener given to
 * setOnItemClickListener. The adapter itself never changes either list, so the listener must
 * update selectedDataList and the marker.
 */
package com.zg.earthwa.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zg.earthwa.R;
import com.zg.earthwa.utils.ImageItem;

import java.util.ArrayList;

/**
 * Album grid: each cell shows a picture under a toggle; the small marker shows while it is picked.
 * The toggle reports taps to the OnItemClickListener, which keeps the selection.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private ArrayList<ImageItem> dataList;
    /**
     * Only read here, through contains, so whether a cell shows as picked depends on how ImageItem
     * compares items.
     */
    private ArrayList<ImageItem> selectedDataList;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every step below resets the picture, the checked state, the marker
        // and the listener rather than trusting the view's old state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_grid_item, parent, false);
        }
        ImageItem item = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_album_image)).setImageBitmap(decode(item.getImagePath()));
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.tb_album_toggle);
        final Button chooseBt = (Button) convertView.findViewById(R.id.bt_album_choose);
        boolean selected = selectedDataList.contains(item);
        toggleButton.setChecked(selected);
        chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the toggle has already flipped, so isChecked passes the
                // new state; with no listener set, a tap only flips the toggle.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        });
        return convertView;
    }

    /** Decodes the file scaled down to about 200 pixels on its longer side. */
    private static Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the sample size while halving again would keep the longer side at 200 or more.
        // For 1000x800, 1000/2=500 and 1000/4=250 pass and 1000/8=125 stops, so scale is 4 and the
        // bitmap comes out about 250x200.
        while (Math.max(options.outWidth, options.outHeight) / (scale * 2) >= 200) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }
}
