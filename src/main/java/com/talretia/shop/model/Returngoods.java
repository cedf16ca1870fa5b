/*
 * Flat serializable record for a returned item: seller data, order and line ids, item details,
 * amounts, quantity, reason, return state and times. Every field has a plain getter and setter,
 * nothing is derived from other fields, and toString prints all of them.
 */
package com.talretia.shop.model;

import java.io.Serializable;

public class Returngoods implements Serializable{

    private int business_id;
    private String business_name;
    private String business_phone;
    /**
     * create_date, return_date and return_time are raw strings, and no parsing or ordering between
     * them is done here.
     */
    private String create_date;
    /**
     * delivery_no is a plain string that stays null until set.
     */
    private String delivery_no;
    /**
     * freight and the other amount fields are primitive doubles, so an unset amount reads 0.0 and
     * cannot be told apart from a real zero.
     */
    private double freight;
    /**
     * good_id, good_image and good_name are stored as given; good_image is kept as a string and
     * nothing here loads it.
     */
    private int good_id;
    private String good_image;
    private double good_money;
    private String good_name;
    private double money;
    private double order_good_freight;
    /**
     * order_good_id, order_id, good_id and sku_id are separate ints, and nothing links them or
     * checks that they refer to the same line.
     */
    private int order_good_id;
    private int order_id;
    /**
     * order_no and return_no are strings, kept apart from the int ids order_id and return_id.
     */
    private String order_no;
    private double price;
    private double price_r;
    /**
     * properties is stored as a single string and is not parsed into attribute names here, unlike
     * Goods.propertiesId.
     */
    private String properties;
    /**
     * qty is an int that defaults to 0, with no sign or range check.
     */
    private int qty;
    /**
     * reason is stored as given, including null or empty.
     */
    private String reason;
    private String return_date;
    private int return_id;
    private double return_money;
    private String return_no;
    /**
     * return_state and state are both int codes that default to 0, and this class attaches no
     * meaning or range to either.
     */
    private int return_state;
    private String return_time;
    private int sku_id;
    private int state;
    private double sum_money;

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

    public String getBusiness_phone() {
        return business_phone;
    }

    public void setBusiness_phone(String business_phone) {
        this.business_phone = business_phone;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDelivery_no() {
        return delivery_no;
    }

    public void setDelivery_no(String delivery_no) {
        this.delivery_no = delivery_no;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public int getGood_id() {
        return good_id;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public String getGood_image() {
        return good_image;
    }

    public void setGood_image(String good_image) {
        this.good_image = good_image;
    }

    public double getGood_money() {
        return good_money;
    }

    public void setGood_money(double good_money) {
        this.good_money = good_money;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getOrder_good_freight() {
        return order_good_freight;
    }

    public void setOrder_good_freight(double order_good_freight) {
        this.order_good_freight = order_good_freight;
    }

    public int getOrder_good_id() {
        return order_good_id;
    }

    public void setOrder_good_id(int order_good_id) {
        this.order_good_id = order_good_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice_r() {
        return price_r;
    }

    public void setPrice_r(double price_r) {
        this.price_r = price_r;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReturn_date() {
        return return_date;
    }

    public void setReturn_date(String return_date) {
        this.return_date = return_date;
    }

    public int getReturn_id() {
        return return_id;
    }

    public void setReturn_id(int return_id) {
        this.return_id = return_id;
    }

    /**
     * Returns a Double autoboxed from the primitive field, so it is never null; the other amount
     * getters return a plain double.
     */
    public Double getReturn_money() {
        return return_money;
    }

    /**
     * Takes a primitive double, so a null Double passed by a caller is unboxed and throws
     * NullPointerException before reaching the field.
     */
    public void setReturn_money(double return_money) {
        this.return_money = return_money;
    }

    public String getReturn_no() {
        return return_no;
    }

    public void setReturn_no(String return_no) {
        this.return_no = return_no;
    }

    public int getReturn_state() {
        return return_state;
    }

    public void setReturn_state(int return_state) {
        this.return_state = return_state;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the stored value, which is not recomputed from qty, price or freight.
     */
    public double getSum_money() {
        return sum_money;
    }

    public void setSum_money(double sum_money) {
        this.sum_money = sum_money;
    }

    /**
     * Prints all 29 fields in declaration order, so a new field has to be added here too to appear
     * in the output.
     */
    @Override
    public String toString() {
        return "Returngoods{" +
                "business_id=" + business_id +
                ", business_name='" + business_name + '\'' +
                ", business_phone='" + business_phone + '\'' +
                ", create_date='" + create_date + '\'' +
                ", delivery_no='" + delivery_no + '\'' +
                ", freight=" + freight +
                ", good_id=" + good_id +
                ", good_image='" + good_image + '\'' +
                ", good_money=" + good_money +
                ", good_name='" + good_name + '\'' +
                ", money=" + money +
                ", order_good_freight=" + order_good_freight +
                ", order_good_id=" + order_good_id +
                ", order_id=" + order_id +
                ", order_no='" + order_no + '\'' +
                ", price=" + price +
                ", price_r=" + price_r +
                ", properties='" + properties + '\'' +
                ", qty=" + qty +
                ", reason='" + reason + '\'' +
                ", return_date='" + return_date + '\'' +
                ", return_id=" + return_id +
                ", return_money=" + return_money +
                ", return_no='" + return_no + '\'' +
                ", return_state=" + return_state +
                ", return_time='" + return_time + '\'' +
                ", sku_id=" + sku_id +
                ", state=" + state +
                ", sum_money=" + sum_money +
                '}';
    }
}
