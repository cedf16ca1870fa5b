/*
 * Serializable goods line of an order's detail. id, name, image, quantity, price, a second price
 * price_r and a properties string can all be read. skuid and evaluate_state have setters only, so
 * they can be filled but not read back here.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One goods line of an order's detail.
 */
public class OrderNoInfo implements Serializable {

    private int id;
    private int skuid;
    private String good_name;
    private String good_image;
    private int qty;
    private double price;
    /**
     * One string for the chosen properties, not a list.
     */
    private String properties;
    private int evaluate_state;
    /**
     * A second price held apart from price; nothing here links the two, so each must be set on its
     * own.
     */
    private double price_r;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSkuid(int skuid) {
        this.skuid = skuid;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getGood_image() {
        return good_image;
    }

    public void setGood_image(String good_image) {
        this.good_image = good_image;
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

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setEvaluate_state(int evaluate_state) {
        this.evaluate_state = evaluate_state;
    }

    public double getPrice_r() {
        return price_r;
    }

    public void setPrice_r(double price_r) {
        this.price_r = price_r;
    }
}
