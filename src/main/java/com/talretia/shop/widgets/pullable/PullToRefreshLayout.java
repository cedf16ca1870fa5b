package com.talretia.shop.widgets.pullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * Wraps one Pullable child (its first child in the layout). Pulling it down past the header's
 * height calls onRefresh, pulling it up past the footer's height calls onLoadMore; the header
 * or footer stays open until refreshFinish or loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /** Results passed to refreshFinish and loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /** How long the result text stays before the header or footer closes. */
    private static final long RESULT_SHOW_MS = 1000;

    private OnRefreshListener mListener;
    private OnReflushListener mReflushListener;
    private boolean mPullRefresh = true;
    private boolean mUpLoadMore = true;
    private View mPullableView;
    private View mHeadView;
    private View mLoadView;
    private TextView mHeadHint;
    private TextView mLoadHint;
    private final int mPullHeight;
    private float mPullDownY;
    private float mPullUpY;
    private float mLastY;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mHeadShown;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = getResources().getDimensionPixelSize(R.dimen.widget_pull_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPullableView = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeadView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeadView.findViewById(R.id.xlistview_header_content).getLayoutParams().height = mPullHeight;
        mHeadHint = (TextView) mHeadView.findViewById(R.id.xlistview_header_hint);
        addView(mHeadView);
        mLoadView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mLoadHint = (TextView) mLoadView.findViewById(R.id.xlistview_footer_hint);
        addView(mLoadView);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mListener = l;
    }

    public void setOnReflushListener(OnReflushListener l) {
        mReflushListener = l;
    }

    /** Turns pulling down to refresh on or off. */
    public void setPullRefresh(boolean pullRefresh) {
        mPullRefresh = pullRefresh;
    }

    /** Turns pulling up to load more on or off. */
    public void setUpLoadMore(boolean upLoadMore) {
        mUpLoadMore = upLoadMore;
    }

    /** Ends a refresh: shows the result (SUCCEED or FAIL), then closes the header. */
    public void refreshFinish(int refreshResult) {
        mHeadHint.setText(refreshResult == SUCCEED ? R.string.widget_refresh_succeed : R.string.widget_refresh_fail);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                setPullDownY(0);
            }
        }, RESULT_SHOW_MS);
    }

    /** Ends a load: shows the result (SUCCEED or FAIL), then closes the footer. */
    public void loadmoreFinish(int loadResult) {
        mLoadHint.setText(loadResult == SUCCEED ? R.string.widget_load_succeed : R.string.widget_load_fail);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                setPullUpY(0);
            }
        }, RESULT_SHOW_MS);
    }

    private void setPullDownY(float y) {
        mPullDownY = y;
        if (!mRefreshing) {
            mHeadHint.setText(y > mPullHeight ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
        }
        boolean shown = y > 0;
        if (shown != mHeadShown) {
            mHeadShown = shown;
            if (mReflushListener != null) {
                mReflushListener.isShow(shown);
            }
        }
        requestLayout();
    }

    private void setPullUpY(float y) {
        mPullUpY = y;
        if (!mLoading) {
            mLoadHint.setText(y > mPullHeight ? R.string.widget_release_load : R.string.widget_load_more);
        }
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Half the finger's travel, as resistance.
            float dy = (ev.getY() - mLastY) / 2;
            mLastY = ev.getY();
            Pullable pullable = (Pullable) mPullableView;
            if (!mRefreshing && mPullUpY == 0
                    && (mPullDownY > 0 || (dy > 0 && mPullRefresh && pullable.canPullDown()))) {
                setPullDownY(Math.max(0, mPullDownY + dy));
                return true;
            }
            if (!mLoading && mPullDownY == 0
                    && (mPullUpY > 0 || (dy < 0 && mUpLoadMore && pullable.canPullUp()))) {
                setPullUpY(Math.max(0, mPullUpY - dy));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mRefreshing && mPullDownY > 0) {
                if (mPullDownY > mPullHeight) {
                    mRefreshing = true;
                    mHeadHint.setText(R.string.widget_refreshing);
                    setPullDownY(mPullHeight);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setPullDownY(0);
                }
            }
            if (!mLoading && mPullUpY > 0) {
                if (mPullUpY > mPullHeight) {
                    mLoading = true;
                    mLoadHint.setText(R.string.widget_loading);
                    setPullUpY(mPullHeight);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else {
                    setPullUpY(0);
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Header above the content, footer below it, all moved by the current pull.
        int offset = (int) (mPullDownY - mPullUpY);
        int contentBottom = offset + mPullableView.getMeasuredHeight();
        mHeadView.layout(0, offset - mHeadView.getMeasuredHeight(), mHeadView.getMeasuredWidth(), offset);
        mPullableView.layout(0, offset, mPullableView.getMeasuredWidth(), contentBottom);
        mLoadView.layout(0, contentBottom, mLoadView.getMeasuredWidth(), contentBottom + mLoadView.getMeasuredHeight());
    }

    /** Told when the view is pulled far enough to refresh or to load more. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Told when the refresh header starts showing (true) and when it is closed again (false). */
    public interface OnReflushListener {
        void isShow(boolean isChange);
    }
}
