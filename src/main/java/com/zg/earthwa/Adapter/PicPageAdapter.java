package com.zg.earthwa.Adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Gallery pages, one picture view each.
 */
public class PicPageAdapter extends BannerAdapter {
    public PicPageAdapter(ArrayList<View> views) {
        super(views);
    }
}
