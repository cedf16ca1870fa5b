/*
 * Serializable cart line: product and sku ids, quantity, prices, stock, an info string, an icon
 * and a selection flag. The class only stores values; nothing here computes totals or compares num
 * against actualstocks.
 */
package com.talretia.shop.model;

import java.io.Serializable;

public class MyCarGoods implements Serializable{

    private int id;
    private String name;
    /**
     * price, hisPrice and rPrice are boxed Double and stay null until set, so unboxing them early
     * throws NullPointerException.
     */
    private Double price;
    /**
     * num and actualstocks are independent ints, and no setter checks the sign of either or that
     * num stays within stock.
     */
    private int num;
    private String info;

    private int goodsid;
    private int skuid;
    private int actualstocks;

    /**
     * Starts false. It is read by isSelect() and written by setIsSelect, so the getter and setter
     * names differ.
     */
    private boolean isSelect = false;
    /**
     * state is a bare int code that defaults to 0, and this class attaches no meaning or range to
     * it.
     */
    private int state;
    private Double hisPrice;
    private Double rPrice;
    private String goodsIcon;


    public Double getrPrice() {
        return rPrice;
    }

    public void setrPrice(Double rPrice) {
        this.rPrice = rPrice;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public Double getHisPrice() {
        return hisPrice;
    }

    public void setHisPrice(Double hisPrice) {
        this.hisPrice = hisPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public int getSkuid() {
        return skuid;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    public int getActualstocks() {
        return actualstocks;
    }

    public void setActualstocks(int actualstocks) {
        this.actualstocks = actualstocks;
    }
    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
