/*
 * Lets the user pick up to three photos from the device's albums. Init gathers the images of every
 * bucket from AlbumHelper into one flat dataList, which backs the grid, so a grid position indexes
 * dataList directly. Selections live in the static Bimp.tempSelectBitmap, and each change rewrites
 * the finish button's label as the count over 3. The finish button opens the activity class held
 * in the static startClass and closes this one.
 */
package com.zg.earthwa.UI;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zg.earthwa.Adapter.AlbumGridViewAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.utils.AlbumHelper;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.utils.ImageBucket;
import com.zg.earthwa.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    public static List<ImageBucket> contentList;
    public static Class startClass;
    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    private AlbumGridViewAdapter gridImageAdapter;
    @Bind(R.id.myGrid)
    GridView gridView;
    @Bind(R.id.ok_button)
    Button okButton;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.myText)
    TextView tv_no_pic;

    @Override
    protected int bindLayout() {
        return R.layout.activity_album;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Binding has to run before the toolbar and text fields are used below, or those fields
        // are still null.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.fanhui);
        // The toolbar's own title is blanked so that only tv_top_title shows the heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        defaultFinish();
                    }
                });
        tv_top_title.setText(getString(R.string.activity_album_title));
        init();
    }

    private void init() {
        this.helper = AlbumHelper.getHelper();
        this.helper.init(getApplicationContext());
        contentList = this.helper.getImagesBucketList(false);
        dataList = new ArrayList<>();
        for (int i = 0; i < contentList.size(); i++) {
            this.dataList.addAll(contentList.get(i).imageList);
        }
        this.gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        this.gridView.setAdapter(this.gridImageAdapter);
        // When no images are found, the grid is hidden and tv_no_pic is shown instead.
        this.gridView.setEmptyView(tv_no_pic);
        this.okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/3)");
        initListener();
    }


    /**
     * Removes the item and refreshes the label only when the item was selected, and returns
     * whether anything was removed.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/3)");
            return true;
        }
        return false;
    }

    private void initListener() {

        this.gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // At the cap, any tap unchecks the tile. A selected item is deselected, so 3/3
                // drops to 2/3, while an unselected item is refused with the max-pictures toast.
                if (Bimp.tempSelectBitmap.size() >= 3) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        showShortToast(getString(R.string.max_pic));
                    }
                } else if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/3)");
                } else {
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                    okButton.setText("完成(" + Bimp.tempSelectBitmap.size() + "/3)");
                }
            }
        });
        this.okButton.setOnClickListener(new AlbumSendListener());
    }


    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            // startClass is static and is read only when the button is tapped. This screen does
            // not clear Bimp.tempSelectBitmap, so the chosen items stay there for the screen that
            // opens.
            startActivity(startClass);
            finish();
        }
    }
}
