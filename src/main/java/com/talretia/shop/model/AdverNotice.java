/*
 * Plain holder for a notice entry: two int codes and two strings, each set and read through its
 * own accessor, with no logic or checks between them.
 */
package com.talretia.shop.model;

public class AdverNotice {


    /**
     * Defaults to 0 until setType is called, the same as mOrderType.
     */
    private int mType;

    /*订单状态 */
    private int mOrderType;

    public int getOrderType() {
        return mOrderType;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String orderTielt;

    public String getOrderTielt() {
        return orderTielt;
    }

    public void setOrderTielt(String orderTielt) {
        this.orderTielt = orderTielt;
    }
}
