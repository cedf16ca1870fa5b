package com.talretia.shop.widgets.dateselector.wheelview;

/**
 * Wheel changed listener interface.
 * <p>
 * 滚动时的数据更新
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * <p>
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
