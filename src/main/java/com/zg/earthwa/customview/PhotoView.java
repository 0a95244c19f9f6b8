package com.zg.earthwa.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One gallery page: the picture fitted and centred in the page.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
