package com.talretia.shop.widgets.addSubView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-", the count, "+". The count stays between the minimum sale (1 unless set)
 * and the stock.
 */
public class MyAddAndSubView extends LinearLayout implements View.OnClickListener {
    private final TextView mSub;
    private final TextView mCount;
    private final TextView mAdd;
    private int mMinSell = 1;
    private int mMaxSku = Integer.MAX_VALUE;
    private int mCountValue = 1;
    private OnClickAddAndSubListener mListener;

    public MyAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mSub = cell(context, "-", pad);
        mCount = cell(context, String.valueOf(mCountValue), pad);
        mAdd = cell(context, "+", pad);
        mSub.setOnClickListener(this);
        mAdd.setOnClickListener(this);
    }

    private TextView cell(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(pad * 4);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setTextColor(0xFF333333);
        tv.setBackgroundColor(0xFFF5F5F5);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 2;
        addView(tv, lp);
        return tv;
    }

    /**
     * Upper bound of the count: the stock. A larger count is lowered to it; a count below the
     * minimum sale (after a sold-out choice) comes back up as far as the stock allows.
     */
    public void setMaxSku(int maxSku) {
        mMaxSku = maxSku;
        if (mCountValue > maxSku) {
            setCount(maxSku);
        } else if (mCountValue < mMinSell) {
            setCount(Math.min(mMinSell, maxSku));
        }
    }

    /** Lower bound of the count. A smaller count is raised to it. */
    public void setMinSell(int minSell) {
        mMinSell = minSell;
        if (mCountValue < minSell) {
            setCount(minSell);
        }
    }

    public void setSelectCount(int count) {
        setCount(count);
    }

    public void setOnClickAddAndSubListener(OnClickAddAndSubListener l) {
        mListener = l;
    }

    private void setCount(int count) {
        mCountValue = count;
        mCount.setText(String.valueOf(count));
        if (mListener != null) {
            mListener.countValue(count);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAdd && mCountValue < mMaxSku) {
            setCount(mCountValue + 1);
            mListener.clickAdd(mCountValue);
        } else if (v == mSub && mCountValue > mMinSell) {
            setCount(mCountValue - 1);
            mListener.clickSub(mCountValue);
        }
    }

    public interface OnClickAddAndSubListener {
        void clickAdd(int count);

        void clickSub(int count);

        /** The count after every change. */
        void countValue(int count);
    }
}
