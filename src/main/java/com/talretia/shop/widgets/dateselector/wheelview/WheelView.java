/*
 * Builds item views from the adapter into an off-screen LinearLayout, for the current item and
 * those around it. That layout is drawn shifted so the current item lies in the middle slot. It is
 * rebuilt on every measure and draw, so a new current item or adapter shows on the next repaint.
 * Touch moves add to mScrollOffset. Whenever the offset passes half an item, the current item
 * changes and the offset shrinks by whole items. Lifting the finger drops the offset to zero.
 */
package com.talretia.shop.widgets.dateselector.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talretia.shop.widgets.dateselector.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems items of its adapter around the current one, which sits
 * between two lines in the middle. Dragging turns it; each change of the current item is told to
 * the changing listeners.
 */
public class WheelView extends View {
    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    /**
     * Height of one item, taken from the first built item; it stays 0 until a build has measured
     * one.
     */
    private int mItemHeight;
    /** How far the items are dragged down from their rest place. */
    private int mScrollOffset;
    private float mLastY;
    private final LinearLayout mItemsLayout;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mLinePaint.setColor(0xFFE5E5E5);
        mLinePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mViewAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves to index (kept within the adapter's items); listeners hear of a change. */
    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to move to, so the current item keeps its
        // value.
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        mScrollOffset = 0;
        changeCurrent(Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        int old = mCurrentItem;
        // Listeners are called in the order they were added, with the old and new index, and only
        // when the index really changes.
        if (index != old) {
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    /** Fills the items layout with the visible items and one more on each side. */
    private void buildItems(int widthSpec) {
        mItemsLayout.removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        // One extra item on each side fills the gap while dragging. With 5 visible, half is 3, so
        // items current - 3 to current + 3 are built, seven in all.
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            // Slots before the first item or after the last get blank views, so the current item
            // always sits at child index half.
            View item = i >= 0 && i < mViewAdapter.getItemsCount()
                    ? mViewAdapter.getItem(i, null, mItemsLayout)
                    : mViewAdapter.getEmptyItem(null, mItemsLayout);
            mItemsLayout.addView(item);
        }
        mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // An unbounded width spec is passed on as it is. Otherwise, items may be as wide as the
        // available space but no wider.
        buildItems(mode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST));
        setMeasuredDimension(resolveSize(mItemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        if (mItemHeight == 0) {
            return;
        }
        mItemsLayout.layout(0, 0, getWidth(), mItemsLayout.getMeasuredHeight());
        float centerTop = (getHeight() - mItemHeight) / 2f;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Shifts child number half into the middle slot. With a height of 200, items of 40 and 5
        // visible, centerTop is 80 and the shift is 80 - 3 * 40 = -40, plus the drag offset.
        canvas.translate(0, centerTop - (mVisibleItems / 2 + 1) * mItemHeight + mScrollOffset);
        mItemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewAdapter == null || mItemHeight == 0 || mViewAdapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            // Stops a parent, such as a scroll view, from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            mScrollOffset += (int) (event.getY() - mLastY);
            mLastY = event.getY();
            // Dragging down by half an item or more brings the previous item to the middle.
            int target = mCurrentItem - Math.round((float) mScrollOffset / mItemHeight);
            target = Math.max(0, Math.min(target, mViewAdapter.getItemsCount() - 1));
            // The offset moves by the items skipped: with items of 40, an offset of 25 picks the
            // previous item and leaves 25 - 40 = -15.
            mScrollOffset -= (mCurrentItem - target) * mItemHeight;
            changeCurrent(target);
            // At the first or last item, the wheel cannot be dragged further past the end.
            if ((mCurrentItem == 0 && mScrollOffset > 0)
                    || (mCurrentItem == mViewAdapter.getItemsCount() - 1 && mScrollOffset < 0)) {
                mScrollOffset = 0;
            }
            invalidate();
            break;
        default:
            // Lifting or cancelling drops the leftover offset, which snaps the current item back
            // to the middle.
            mScrollOffset = 0;
            invalidate();
            break;
        }
        return true;
    }
}
