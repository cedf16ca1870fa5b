package com.talretia.shop.widgets.dateselector.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface.
 * <p>
 * wheel的基础适配器
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Returns view for specified item
     * @param index the item position in adapter
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns count of items in wheel
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Returns view for empty space in wheel, for example
     * if wheel has ended
     * @param cachedView  the old view to reuse if possible 
     * @return the empty view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * get the dataSet minValue
     */
    int getMinValue();
    
  /**
   * get the dataSet maxValue
   */
    int getMaxValue();
    
    /**
     * Maximum length of an item's text. ListWheelAdapter returns 0 here and also from getMinValue
     * and getMaxValue, so code that needs bounds for a list-backed wheel should use getItemsCount
     * instead of these three values.
     */
    int getMaximumLength();
}
