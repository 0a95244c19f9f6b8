/*
 * Shows one image full-screen in a DragImageView. The image URL comes from the "url" intent extra
 * and is loaded through the shared ImageLoader, with the launcher icon as a placeholder and memory
 * and disk caching on. After the first layout the activity measures the status bar once and tells
 * the view the usable width and height. A touch-down that reaches the activity closes it.
 */
package com.zg.earthwa.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zg.earthwa.R;
import com.zg.earthwa.customview.DragImageView;

public class BigImageViewActivity extends Activity {
    private int state_height;
    private int window_width;
    private int window_height;
    private Intent intent;
    private DragImageView iv;
    private ImageLoader loader;
    private ViewTreeObserver viewTreeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.big_image_item);
        intent = getIntent();
        init();
    }

    private void init() {
        iv = (DragImageView) this.findViewById(R.id.big_image_item_iv);
        String url = intent.getStringExtra("url");
        loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WindowManager wm = this.getWindowManager();
        // These are the full display dimensions, status bar included; the layout listener
        // subtracts the bar before handing the height to the view.
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();
        iv.setmActivity(this);
        // The load runs asynchronously, so the view can receive its bitmap before or after the
        // layout listener below has set its screen size.
        loader.displayImage(url, iv, options);

        viewTreeObserver=iv.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Measure the status bar once and give the view the remaining screen area
                if(state_height==0){
                    Rect r=new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    state_height = r.top;
                    iv.setScreen_H(window_height-state_height);
                    iv.setScreen_W(window_width);
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed. Only ACTION_DOWN is
        // handled, so the screen closes on the first press rather than on release.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                BigImageViewActivity.this.finish();
                break;
        }
        return super.onTouchEvent(event);
    }
}
