/*
 * Draws 27 labels in equal-height cells down the view and maps a touch's y to a cell. mChoose
 * links touch and drawing: a touch sets it and repaints so that cell is drawn in the highlight
 * color, and lifting or cancelling clears it.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of the letters A to Z and #. Touching or sliding over it tells the listener each
 * letter the finger comes to.
 */
public class MySideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener mListener;
    /**
     * Index of the touched letter, or -1 when no finger is on the bar.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        mListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFFE8342E : 0xFF666666);
            // The baseline sits half a text size below the cell's middle, which roughly centers
            // the letter in its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else {
            // The share of the height times 27: on a 540 px bar, y = 100 gives 100 / 540 * 27 = 5,
            // the letter F.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Touches dragged above or below the bar are clamped to A or #.
            index = Math.max(0, Math.min(index, LETTERS.length - 1));
            // The listener is called only when the finger enters a different cell, not on every
            // move event.
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
