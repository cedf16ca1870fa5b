/*
 * Serializable order-list line. It carries its parent order's id plus the line's id, name, icon,
 * quantity, price and info. skuid and state can be set but have no getter, so they cannot be read
 * through this class.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One goods line of an order in the order list, with its order's id; state is its
 * evaluate state.
 */
public class OrderGoodsInfo implements Serializable {

    private int orderid;
    private int id;
    private int skuid;
    private String name;
    private String goodsIcon;
    private int qty;
    /**
     * Held as a double, so arithmetic carries binary rounding: 3 * 19.9 gives 59.699999999999996.
     */
    private double price;
    private String info;
    private int state;

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(int state) {
        this.state = state;
    }
}
