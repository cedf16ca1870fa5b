/*
 * Builds one vertical LinearLayout holding the header, the content from setView and the footer.
 * While the view is scrolled to the top, finger moves change the header's height by half their
 * travel, and its hint switches at mPullHeight. Any event other than a move or a down closes the
 * header again. Reaching the bottom with auto-load on and the footer shown only changes the footer
 * hint.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * ScrollView around one content view (setView, no children in the layout), with a pull-down
 * header and a load-more footer that can each be switched on. With auto-load on, the footer
 * shows loading once the bottom is reached.
 */
public class StickyScrollView extends ScrollView {
    private final LinearLayout mLayout;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final View mFooterContent;
    private final TextView mFooterHint;
    /**
     * Header height past which the hint switches to the release text.
     */
    private final int mPullHeight;
    private boolean mPullRefresh = true;
    private boolean mAutoLoad = true;
    /**
     * Raw y of the previous move, or -1 when no move has been seen since the last gesture ended.
     */
    private float mLastY = -1;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = getResources().getDimensionPixelSize(R.dimen.widget_pull_height);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, mLayout, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mLayout.addView(header);
        View footer = inflater.inflate(R.layout.xlistview_footer, mLayout, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        mLayout.addView(footer);
        // The layout is the single child a ScrollView allows, which is why content has to go in
        // through setView.
        addView(mLayout);
    }

    /** Puts view between the header and the footer as the scrolled content. */
    public void setView(View view) {
        // Index 1 places the view after the header and before the footer.
        mLayout.addView(view, 1);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoad = enable;
    }

    private void setHeaderHeight(int height) {
        // A negative height from an upward drag is raised to 0.
        mHeaderContent.getLayoutParams().height = Math.max(0, height);
        mHeaderContent.requestLayout();
        mHeaderHint.setText(height > mPullHeight ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The first move of a gesture has no earlier y to compare with, so it counts as no
            // movement.
            float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            int height = mHeaderContent.getLayoutParams().height;
            if (mPullRefresh && getScrollY() == 0 && (height > 0 || deltaY > 0)) {
                // The header grows by half the finger's travel, so pulling 200 px down opens it
                // 100 px. While it is open, moves go here instead of scrolling the content.
                setHeaderHeight((int) (height + deltaY / 2));
                return true;
            }
        } else if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            mLastY = -1;
            setHeaderHeight(0);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mAutoLoad && mFooterContent.getVisibility() == VISIBLE
                && t + getHeight() >= mLayout.getHeight()) {
            mFooterHint.setText(R.string.widget_loading);
        }
    }
}
