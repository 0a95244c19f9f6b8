package com.zg.earthwa.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A vertical scroll view whose header (the first view inside its content) scrolls out under a
 * fixed bar. While it scrolls the listener hears the bar alpha (0 with the header fully shown, 255
 * once it is gone) and the scroll direction with the header's full and still visible height.
 */
public class PullPushLayout extends ScrollView {
    private OnTouchEventMoveListenre onTouchEventMoveListenre;

    public interface OnTouchEventMoveListenre {
        void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight);

        void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight);

        void onSlide(int alpha);
    }

    public PullPushLayout(Context context) {
        super(context);
    }

    public PullPushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre onTouchEventMoveListenre) {
        this.onTouchEventMoveListenre = onTouchEventMoveListenre;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onTouchEventMoveListenre == null || getChildCount() == 0) return;
        View content = getChildAt(0);
        View header = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : content;
        int originalHeight = Math.max(header.getHeight(), 1);
        int visibleHeight = Math.max(originalHeight - t, 0);
        if (t > oldt) {
            onTouchEventMoveListenre.onSlideUp(originalHeight, visibleHeight);
        } else if (t < oldt) {
            onTouchEventMoveListenre.onSlideDwon(originalHeight, visibleHeight);
        }
        onTouchEventMoveListenre.onSlide(Math.min(255, Math.max(0, t) * 255 / originalHeight));
    }
}
