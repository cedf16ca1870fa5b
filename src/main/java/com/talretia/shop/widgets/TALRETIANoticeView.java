/*
 * Flips through its children with a runnable that reposts itself. Each run shows the next child,
 * and ViewAnimator wraps back to the first after the last. start arms the loop and detaching
 * cancels it. Reattaching resumes the loop only after start has been called.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Shows the notices of a TALRETIANoticeAdapter one at a time; after start, each one moves up
 * and out for the next every few seconds while the view is attached.
 */
public class TALRETIANoticeView extends ViewAnimator {
    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_MS = 500;
    private boolean mStarted;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public TALRETIANoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The new notice rises into place from one height below, while the old one moves one
        // height up and out.
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    private static Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_MS);
        return anim;
    }

    /** Replaces the shown notices with the adapter's. */
    public void setAdapter(TALRETIANoticeAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }

    public void start() {
        mStarted = true;
        // Removing any pending flip first keeps repeated start calls from running two loops at
        // once.
        removeCallbacks(mFlip);
        postDelayed(mFlip, INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mStarted stays true after start, so every reattach begins a fresh three-second cycle.
        if (mStarted) {
            removeCallbacks(mFlip);
            postDelayed(mFlip, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFlip);
    }
}
