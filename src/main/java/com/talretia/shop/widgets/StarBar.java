/*
 * Draws five stars side by side and fills those whose index is below the mark. Each star is a
 * ten-point path that alternates between an outer and an inner radius. setStarMark clamps the mark
 * and repaints. When the bar is clickable, touches turn the x position into a whole mark through
 * setStarMark.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars, the first starMark of them filled. When clickable, touching a star sets the
 * mark to it.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private float mStarMark;
    private boolean mClick = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Keeps the mark within 0 to 5, so an out-of-range value fills no stars or all of them.
        mStarMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    /** Whether touching the bar changes the mark. */
    public void setClick(boolean click) {
        mClick = click;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 16 dp per star, five wide and one high, as far as the parent's specs allow.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell whose side is the smaller of the height and a fifth of the
        // width.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = size * i + outer;
            mStar.reset();
            for (int k = 0; k < 10; k++) {
                // Points are 36 degrees apart, starting straight up. Even points lie on the outer
                // radius and odd points on the inner one, which is 0.4 times as large.
                double angle = Math.PI * k / 5 - Math.PI / 2;
                float r = k % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = outer + (float) (r * Math.sin(angle));
                if (k == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            // A fractional mark fills the star it falls in: with a mark of 2.5, stars 0, 1 and 2
            // are filled.
            mPaint.setColor(i < mStarMark ? 0xFFFFA800 : 0xFFE2E2E2);
            canvas.drawPath(mStar, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClick) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The mark is the fifth of the width that was touched, plus one: on a 200 px bar, x =
            // 90 gives 90 * 5 / 200 = 2, so a mark of 3.
            setStarMark((int) (event.getX() * STAR_COUNT / getWidth()) + 1);
        }
        return true;
    }
}
