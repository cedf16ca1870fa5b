/*
 * Adds two drag gestures to a ListView, both tracked in onTouchEvent. A downward drag while the
 * header row shows grows the header by a damped amount, and releasing it past mPullHeight calls
 * onRefresh. An upward drag while the footer row shows is summed in mPullUp, and releasing past
 * the same height, or tapping the footer, goes through startLoadMore. mPullLoading blocks a second
 * load until stopLoadMore or setPullLoadEnable clears it.
 */
package com.talretia.shop.widgets.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header row is always
 * there (zero high while not pulled), so item positions count it.
 */
public class XListView extends ListView {
    /** Drag resistance of the header. */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final View mFooterProgress;
    /**
     * Pixel threshold for both gestures: a header height or an upward drag beyond it triggers on
     * release.
     */
    private final int mPullHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Raw Y of the previous touch event. The value -1 means no gesture is tracked, so the next
     * move starts from its own position.
     */
    private float mLastY = -1;
    /** Distance dragged up while the last row is shown. */
    private float mPullUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = getResources().getDimensionPixelSize(R.dimen.widget_pull_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        // Added with no data and as not selectable, so position 0 is always this header and items
        // start at 1.
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progress);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // Starts with the footer hidden and no load pending. Tap and pull-up do nothing until a
        // caller enables loading, since startLoadMore checks mEnablePullLoad.
        setPullLoadEnable(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /** Shows the footer ("查看更多", tap or pull up to load) or hides it. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        mFooterProgress.setVisibility(GONE);
        mFooterHint.setText(R.string.widget_load_more);
    }

    /** Ends the loading state started by onLoadMore. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterProgress.setVisibility(GONE);
            mFooterHint.setText(R.string.widget_load_more);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private void startLoadMore() {
        // Returns while loading is off or a load is pending, so repeated taps cause only one
        // onLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText(R.string.widget_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Clamps at 0 because dragging up while the header is open gives a negative height. The
        // hint compares the unclamped value with mPullHeight.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        mHeaderHint.setText(height > mPullHeight ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            mPullUp = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // A move that comes after tracking was reset starts from its own position, with a
            // delta of 0.
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header follows the drag while the header row is visible and the header is either
            // already open or being pulled down. Returning true keeps the list from scrolling at
            // the same time. With OFFSET_RADIO 1.8, a 90 px drag down opens the header by 50 px.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                return true;
            }
            // getCount includes the header and footer, so this holds when the footer row is on
            // screen. mPullUp grows on upward moves, which have a negative delta, and never drops
            // below 0.
            if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
                mPullUp = Math.max(0, mPullUp - deltaY);
                mFooterHint.setText(mPullUp > mPullHeight ? R.string.widget_release_load : R.string.widget_load_more);
            }
            break;
        default:
            // Up, cancel and every other action end the gesture. Only an up refreshes or loads;
            // any other action just closes the header and resets the pull.
            mLastY = -1;
            if (getHeaderHeight() > 0) {
                // A pull past the header's height refreshes; the header then closes again.
                boolean refresh = getHeaderHeight() > mPullHeight && ev.getAction() == MotionEvent.ACTION_UP;
                setHeaderHeight(0);
                if (refresh && mListener != null) {
                    mListener.onRefresh();
                }
            }
            boolean load = mPullUp > mPullHeight && ev.getAction() == MotionEvent.ACTION_UP;
            mPullUp = 0;
            // Keeps the loading hint while a load is still running.
            if (!mPullLoading) {
                mFooterHint.setText(R.string.widget_load_more);
            }
            if (load) {
                startLoadMore();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Told when the list is pulled down to refresh or asks for its next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
