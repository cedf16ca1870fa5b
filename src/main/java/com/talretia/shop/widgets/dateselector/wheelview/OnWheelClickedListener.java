package com.talretia.shop.widgets.dateselector.wheelview;

import com.talretia.shop.model.Tag;

/**
 * Wheel clicked listener interface.
 * <p>
 * 滚动&确定监听
 */
public interface OnWheelClickedListener {
	/**
     * Callback method to be invoked when current item clicked
     * <p>
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
    
    /**
     * Callback method to be invoked when current item selected
     * <p>
     * @param pro select province
     * @param city select city
     * @param dis select district
     */
    void onItemSelected(Tag pro,Tag city,Tag dis);
    
    /**
     * Called on confirm in street mode with the street under the street wheel, instead of
     * onItemSelected.
     */
    void onItemSelectedStreet(Tag street);
}
