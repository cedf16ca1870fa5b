/*
 * Bean for one voucher row, with a getter and setter for every field. The amount and expiry time
 * stay strings exactly as received, and state is a plain int checked against the codes in the
 * class comment.
 */
package com.talretia.shop.model;

/**
 * One offline payment voucher; state 0 pending, 1 credited, 2 refused.
 */
public class VorcherListBean {

    private int id;
    private String invalidTime;
    private String money;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
