/*
 * Serializable order summary: order id, quantity, an amount kept as a string, four int state
 * codes, and the list of OrderGoodsInfo lines.
 */
package com.talretia.shop.model;

import java.io.Serializable;
import java.util.List;

public class OrderGoods implements Serializable{

    private int evaluate_state;
    private int num;
    private int orderid;
    /**
     * paystate, receipt_state, delivery_state and evaluate_state all default to 0 and are stored
     * without range checks.
     */
    private int paystate;
    /**
     * money is a String, so it has to be parsed before any arithmetic.
     */
    private String money;
    private int receipt_state;
    private int delivery_state;

    /**
     * Java serialization of an OrderGoods with a non-null list needs the list and its
     * OrderGoodsInfo elements to be serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private List<OrderGoodsInfo> list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getPaystate() {
        return paystate;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getReceipt_state() {
        return receipt_state;
    }

    public void setReceipt_state(int receipt_state) {
        this.receipt_state = receipt_state;
    }

    public int getEvaluate_state() {
        return evaluate_state;
    }

    public void setEvaluate_state(int evaluate_state) {
        this.evaluate_state = evaluate_state;
    }

    public List<OrderGoodsInfo> getList() {
        return list;
    }

    public void setList(List<OrderGoodsInfo> list) {
        this.list = list;
    }

    public int getDelivery_state() {
        return delivery_state;
    }

    public void setDelivery_state(int delivery_state) {
        this.delivery_state = delivery_state;
    }
}
