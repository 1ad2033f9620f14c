/*
 * Lays out every adapter item left to right in one row and scrolls that row with the view's own
 * scrollX. The data-set observer and setAdapter only set mDataChanged and request a layout.
 * onLayout then rebuilds all children from the adapter, sizes them and recomputes mMaxScroll.
 * Every touch event goes to one GestureDetector: drags scroll directly, flings start the
 * OverScroller whose positions computeScroll applies each frame, and taps are matched to a child
 * by x. Every scroll position passes through clamp, which keeps it between 0 and mMaxScroll.
 */
package com.renreria.PDFview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A small horizontal list: every item of the adapter is laid out in one row, the row scrolls
 * and flings sideways, and a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so that the first layout builds the children even before any data change.
     */
    private boolean mDataChanged = true;
    /**
     * Stays 0 while the whole row fits in the view, so clamp then pins scrollX at 0.
     */
    private int mMaxScroll = 0;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The rebuild is deferred to the next onLayout, so several changes in a row cost one
            // rebuild.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling as soon as a finger goes down, so the row holds still
                // under the finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the movement since the previous event and is positive when the
                // finger moves left; for example scrollX 100 and a 30 px drag left give 130,
                // capped at mMaxScroll.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a finger flung right (positive velocity) must lower
                // scrollX; the fling range is 0 to mMaxScroll with no vertical range.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap from view to content coordinates, because children keep their
                // unscrolled positions; a tap at 50 with scrollX 300 hits the child spanning 300
                // to 400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position, because onLayout adds
                        // exactly one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts from the row's beginning.
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Clamped so that selecting one of the last items cannot scroll past the row's end.
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, mMaxScroll));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // Every child is recreated, with no convertView, on each data change.
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // The final true adds without requesting another layout from inside this pass.
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
            mDataChanged = false;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED width lets each child pick its own width; its height may not exceed
            // the view's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, children totalling 900 px in a 300 px wide view give 600.
        mMaxScroll = Math.max(0, x - (right - left));
        // Re-clamps the scroll position, since the content may have shrunk or the view grown.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // This stays true while a fling runs; posting another animation frame keeps computeScroll
        // being called until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returns true, so this view consumes every event and its children never receive
        // touches themselves.
        mGesture.onTouchEvent(ev);
        return true;
    }
}
