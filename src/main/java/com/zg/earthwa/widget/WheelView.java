/*
 * Draws the adapter's items as a vertical wheel five item heights tall, with the current item in a
 * centred band. Position is held as currentItem plus a pixel offset. scrollItems is the single
 * step that moves both, and it fires listeners when the nearest item changes. Drags call it
 * directly, while flings and the settling glide run on the Scroller and reach it through
 * computeScroll as per-frame deltas. Item views are cached per index and re-measured on every use.
 * The item height comes from item 0 and is cleared whenever the adapter or the view size changes.
 */
package com.zg.earthwa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zg.earthwa.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel showing the adapter's items with the current one centred in a highlighted band.
 * Dragging and flinging move the wheel; it settles on the item nearest the centre. Listeners hear
 * every change of the current item, also through setCurrentItem.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelViewAdapter viewAdapter;
    /**
     * The cached view for an index is handed back to the adapter to reuse.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Never attached to the window; it only serves as the parent passed to the adapter.
     */
    private final FrameLayout itemParent;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();
    private int currentItem;
    /** Pixels the items are drawn below their resting place, within half an item height. */
    private int offset;
    /**
     * Zero means not measured yet; getItemHeight measures it on next use.
     */
    private int itemHeight;
    /**
     * The scroller position already applied, so computeScroll passes on only the change since the
     * last frame.
     */
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        bandPaint.setColor(0x1AFF6600);
        linePaint.setColor(0xFFFF6600);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or glide so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous minus the current position. A finger moving down 10 px
                // gives -10, so items move down 10.
                scrollItems(-Math.round(distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // The fling starts at 0 with near-unbounded limits. The list ends are enforced in
                // scrollItems, which stops the scroller there.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        itemHeight = 0;
        scroller.forceFinished(true);
        offset = 0;
        // With an empty adapter, min gives -1 and max then gives 0.
        currentItem = Math.max(0, Math.min(currentItem, getCount() - 1));
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        offset = 0;
        setCurrent(Math.max(0, Math.min(index, getCount() - 1)));
        invalidate();
    }

    private void setCurrent(int item) {
        // Listeners hear only real changes.
        if (item == currentItem) return;
        int old = currentItem;
        currentItem = item;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, item);
        }
    }

    private int getCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Moves the items dy pixels down (up when negative), stopping at the first and last item. */
    private void scrollItems(int dy) {
        int count = getCount();
        if (count == 0) return;
        int h = getItemHeight();
        // pos is the wheel position in pixels. With h=100, currentItem 3, offset 20 and dy 40, pos
        // is 240 and item rounds to 2. Offset becomes 200-240=-40, so item 2 is drawn 40 px above
        // centre.
        int pos = currentItem * h - offset - dy;
        int max = (count - 1) * h;
        // Past either end, the position is clamped and any fling stops.
        if (pos < 0 || pos > max) {
            pos = Math.max(0, Math.min(pos, max));
            scroller.forceFinished(true);
        }
        int item = (pos + h / 2) / h;
        offset = item * h - pos;
        setCurrent(item);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps an enclosing scroller from taking over the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // While a fling is still running, justify runs later from computeScroll when the fling
        // ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** Glides the nearest item into the centre. */
    private void justify() {
        if (offset != 0) {
            lastScrollerY = 0;
            // Scrolling to -offset makes the deltas fed to scrollItems total -offset, which
            // returns pos to currentItem*h and offset to 0.
            scroller.startScroll(0, 0, 0, -offset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            // Once a fling or glide ends off-centre, a glide to the nearest item follows.
            if (scroller.isFinished()) {
                justify();
            }
            invalidate();
        }
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        view = viewAdapter.getItem(index, view, itemParent);
        itemViews.put(index, view);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A fixed positive height in the layout params is measured exactly; otherwise the view
        // takes its content height.
        int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified;
        // Before the first layout the width is 0, so the width is measured unconstrained.
        view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : unspecified, hSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            // Items are at least 36 dp tall even when the first item measures smaller.
            int min = (int) (36 * getResources().getDisplayMetrics().density);
            itemHeight = getCount() > 0 ? Math.max(getItemView(0).getMeasuredHeight(), min) : min;
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unconstrained width falls back to 100 dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (100 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change how items measure, so the height is measured again on next use.
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        canvas.drawRect(0, centerTop, getWidth(), centerTop + h, bandPaint);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
        int count = getCount();
        // Rows drawn on each side of the current one. A 500 px view with 100 px items gives 3 per
        // side, enough to cover the view while offset shifts it.
        int half = getHeight() / h / 2 + 1;
        for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
            int top = centerTop + (i - currentItem) * h + offset;
            View view = getItemView(i);
            // Rows other than the current one go through a layer at alpha 100 of 255, limited to
            // their own row, so they appear faded.
            int save = i == currentItem ? canvas.save()
                    : canvas.saveLayerAlpha(0, top, getWidth(), top + h, 100);
            // Centres the item view vertically within its row.
            canvas.translate(getPaddingLeft(), top + (h - view.getMeasuredHeight()) / 2);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
