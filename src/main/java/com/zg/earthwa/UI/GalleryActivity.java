/*
 * Shows a swipeable gallery of the entries currently held in Bimp.tempSelectBitmap. bindUIValue
 * binds the views, gives the toolbar a back action and then calls init, which builds one
 * black-backed PhotoView per entry. Depending on the intent's "type" extra, each view gets its
 * image from a path or from a stored bitmap. The finished list of views goes to a PicPageAdapter
 * on the pager, which opens on the first page.
 */
package com.zg.earthwa.UI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zg.earthwa.Adapter.PicPageAdapter;
import com.zg.earthwa.BaseActivity;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.PhotoView;
import com.zg.earthwa.customview.ViewPagerFixed;
import com.zg.earthwa.utils.Bimp;
import com.zg.earthwa.volley.ImageCacheManager;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.gv_vpf)
    ViewPagerFixed pager;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    /**
     * Created by the first initListViews call and filled in tempSelectBitmap order, so page i
     * shows entry i.
     */
    private ArrayList<View> listViews = null;
    private PicPageAdapter picPageAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void bindUIValue(Bundle savedInstanceState) {
        // Must run before the toolbar calls below, because the bound fields are null until then.
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.mipmap.fanhui);
        // The empty title is set before the toolbar becomes the support action bar, so no label
        // text appears beside the back icon.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });

        init();
    }

    private void init() {
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            // The "type" extra is read on every pass but gives the same answer each time, so every
            // page comes from a path when it is "url" and from a bitmap otherwise. The intent must
            // carry extras, because getExtras() returns null when it has none.
            if ("url".equals(getIntent().getExtras().getString("type"))) {
                initListViews(Bimp.tempSelectBitmap.get(i).getImagePath());
            } else {
                initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
            }
        }

        picPageAdapter = new PicPageAdapter(listViews);
        // Pages keep listViews order, so item 0 is the first entry of tempSelectBitmap.
        pager.setAdapter(picPageAdapter);
        pager.setCurrentItem(0);

    }

    private void initListViews(String strPath) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(Color.BLACK);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the bitmap overload, the image is not set here. The path goes to
        // ImageCacheManager along with a listener built for img.
        ImageCacheManager.loadImage(strPath, ImageCacheManager.getImageListener(img
                , null, null));
        listViews.add(img);
    }

    private void initListViews(Bitmap bm) {
        if (listViews == null)
            listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(Color.BLACK);
        // The bitmap is set directly, so this page has its image as soon as it is added.
        img.setImageBitmap(bm);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listViews.add(img);
    }
}
