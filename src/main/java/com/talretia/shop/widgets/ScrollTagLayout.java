package com.talretia.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talretia.shop.widgets.impl.SortSelectedScrolledListener;

/**
 * Holds the selection mark of ScrollTopTabView and slides it by scrolling its content; tells the
 * listener when a slide has ended.
 */
public class ScrollTagLayout extends LinearLayout {
    private static final int FRAME_MS = 16;
    private final Scroller mScroller;
    private SortSelectedScrolledListener mListener;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postDelayed(this, FRAME_MS);
            } else {
                scrollTo(mScroller.getFinalX(), mScroller.getFinalY());
                if (mListener != null) {
                    mListener.isFinished();
                }
            }
        }
    };

    public ScrollTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setSortSelectedScrolledListener(SortSelectedScrolledListener l) {
        mListener = l;
    }

    /** Scrolls the content from (startX, startY) by (dx, dy). */
    public void startSrcoll(int startX, int startY, int dx, int dy) {
        removeCallbacks(mStep);
        mScroller.startScroll(startX, startY, dx, dy);
        post(mStep);
    }
}
