/*
 * Serializable order detail: identifiers, seller and delivery address data, a state code and name,
 * money amounts and the list of OrderNoInfo lines. Every field is read and written straight
 * through its accessor, with no derived values or checks.
 */
package com.talretia.shop.model;

import java.io.Serializable;
import java.util.List;

public class OrderNo implements Serializable{

    private int orderid;
    private String orderno;
    /**
     * create_date stays a raw string, with no date parsing or format check here.
     */
    private String create_date;
    private String business_mess;
    /**
     * pay_type_name and order_state_name carry display text alongside the order_state code, and
     * nothing here keeps the name in line with the code.
     */
    private String pay_type_name;
    private String order_state_name;
    private int business_id;
    private String business_name;
    /**
     * good_money and freight are primitive doubles, so an unset value reads as 0.0 and cannot be
     * told apart from a real zero.
     */
    private double good_money;
    private double freight;
    private int order_state;
    private String address_name;
    private String address_phone;
    /**
     * address, address_name and address_phone are separate strings, and no combined address is
     * built here.
     */
    private String address;
    private String business_phone;
    /**
     * pay_balance is a String, unlike the double amounts, so it needs parsing before any
     * arithmetic with them.
     */
    private String pay_balance;

    /**
     * Serializing an OrderNo with a non-null list requires the list and each OrderNoInfo in it to
     * be serializable.
     */
    private List<OrderNoInfo> list;
    /**
     * 代金券金额
     */
    private double rcoin;

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getBusiness_mess() {
        return business_mess;
    }

    public void setBusiness_mess(String business_mess) {
        this.business_mess = business_mess;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public void setPay_type_name(String pay_type_name) {
        this.pay_type_name = pay_type_name;
    }

    public String getOrder_state_name() {
        return order_state_name;
    }

    public void setOrder_state_name(String order_state_name) {
        this.order_state_name = order_state_name;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public double getGood_money() {
        return good_money;
    }

    public void setGood_money(double good_money) {
        this.good_money = good_money;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public void setAddress_phone(String address_phone) {
        this.address_phone = address_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<OrderNoInfo> getList() {
        return list;
    }

    public void setList(List<OrderNoInfo> list) {
        this.list = list;
    }

    public String getBusiness_phone() {
        return business_phone;
    }

    public void setBusiness_phone(String business_phone) {
        this.business_phone = business_phone;
    }

    public String getPay_balance() {
        return pay_balance;
    }

    public void setPay_balance(String pay_balance) {
        this.pay_balance = pay_balance;
    }

    /**
     * Returns 0.0 when never set, the same as the other double amounts.
     */
    public double getRcoin() {
        return rcoin;
    }

    public void setRcoin(double rcoin) {
        this.rcoin = rcoin;
    }

}
