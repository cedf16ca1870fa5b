/*
 * Filter PopupWindow whose Context constructor inflates filter_pop_layout as its content. The
 * other two constructors hand a caller-built view straight to PopupWindow and leave mContext and
 * mInflater unset.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talretia.shop.R;

/**
 * 封装的筛选PopWindow
 */
public class FilterRightPopWindow extends PopupWindow {

    private Context mContext;

    private LayoutInflater mInflater;

    public FilterRightPopWindow(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        init();
    }

    public FilterRightPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public FilterRightPopWindow(View contentView) {
        super(contentView);
    }

    /**
     * Uses mInflater, which is assigned only in the Context constructor just before this call; the
     * layout is inflated with no parent.
     */
    private void init() {
        setContentView(mInflater.inflate(R.layout.filter_pop_layout, null));
    }
}
