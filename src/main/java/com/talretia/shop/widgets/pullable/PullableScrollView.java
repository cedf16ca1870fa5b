/*
 * Reports whether the view can be pulled from its scroll position. It can be pulled down only at
 * scrollY 0, and up only once it is scrolled to the end of its single child. It also passes every
 * scroll change on to one optional listener.
 */
package com.talretia.shop.widgets.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for PullToRefreshLayout: pullable down at its top, up at its bottom. Reports its
 * scroll changes to an OnScrollChangedListener.
 */
public class PullableScrollView extends ScrollView implements Pullable {
    private OnScrollChangedListener mOnScrollChangedListener;

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // The end is reached when the scroll offset covers the child's excess height. For example,
        // a 1500 px child in a 600 px view can be pulled up from scrollY 900. With no child it can
        // always be pulled up.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        mOnScrollChangedListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
