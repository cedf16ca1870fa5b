/*
 * Supplies wheel items as single TextViews, and subclasses give only the text for an index. Both
 * real and blank items go through textView. It reuses a TextView that is passed back in, or builds
 * a new one with fixed styling. Data set observers are kept in a DataSetObservable.
 */
package com.talretia.shop.widgets.dateselector.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are one line of text each, given by getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();
    /**
     * Also used by textView to build views and to read the display density.
     */
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView tv = textView(cachedView);
        tv.setText(getItemText(index));
        return tv;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView tv = textView(cachedView);
        tv.setText("");
        return tv;
    }

    private TextView textView(View cachedView) {
        // A reused view keeps the styling it was built with; only its text is replaced.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        // The size is in scaled pixels, the unit setTextSize uses by default. Padding is 8 dp
        // above and below.
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
