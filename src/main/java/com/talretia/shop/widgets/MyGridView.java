package com.talretia.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid of a pop-up's attribute options (see GridViewForScrollView).
 */
public class MyGridView extends GridViewForScrollView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
