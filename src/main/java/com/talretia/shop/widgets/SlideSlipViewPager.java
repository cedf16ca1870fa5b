/*
 * ViewPager that takes over a gesture from its children once horizontal movement exceeds vertical
 * movement since the last reference point; e.g. 30 px across and 10 px down intercepts.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideSlipViewPager extends ViewPager {
	float preX;
	float preY;
	public SlideSlipViewPager(Context context) {
		super(context);
	}

	public SlideSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = super.onInterceptTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			preX=event.getX();
			preY=event.getY();
		}else {
			if(Math.abs(event.getX()-preX)>Math.abs(event.getY()-preY)) {
				result = true; 
			} else {
				// A vertical-leaning move becomes the new reference, so later checks start from
				// here rather than from ACTION_DOWN.
				preX=event.getX();
				preY=event.getY();
			}
		}
		return result;
	}
}
