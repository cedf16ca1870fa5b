// Stand-in for the WheelPicker library view: a vertical wheel of text rows with the selected row in
// the middle. Dragging scrolls it and a tap on a row picks that row; a change made by the user is
// reported to the OnItemSelectedListener (setSelectedItemPosition reports nothing).
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private List mData = new ArrayList();
    private int mSelected;
    private float mDownY;
    private float mOffset;
    private OnItemSelectedListener mListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only View here, whereas the library's wheel reads its styled attributes,
     * such as item text size, text colors and visible item count; this stub always uses 40dp rows,
     * 16sp text and five visible rows.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The wheel shows this list itself (not a copy). */
    public void setData(List data) {
        mData = data;
        mSelected = Math.max(0, Math.min(mSelected, data.size() - 1));
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textShift = -(mPaint.ascent() + mPaint.descent()) / 2;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == mSelected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, y + textShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            mOffset = event.getY() - mDownY;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            int rows;
            if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                rows = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                performClick();
            } else {
                // A drag moves the selection by whole rows of its distance and settles at once,
                // with no fling or scroll animation, which the library's wheel has.
                rows = -Math.round((event.getY() - mDownY) / mItemHeight);
            }
            mOffset = 0;
            int target = Math.max(0, Math.min(mSelected + rows, mData.size() - 1));
            if (!mData.isEmpty() && target != mSelected) {
                mSelected = target;
                if (mListener != null) {
                    mListener.onItemSelected(this, mData.get(target), target);
                }
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_CANCEL:
            mOffset = 0;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
