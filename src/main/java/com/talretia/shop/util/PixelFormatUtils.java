/*
 * Converts dp to pixels in two ways: dip2px rounds to nearest and dp2px truncates, so 1.7 dp at
 * density 1.5 (2.55 px) gives 3 and 2.
 */
package com.talretia.shop.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp与px换算
 */
public class PixelFormatUtils {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
