/*
 * Serializable record of one integral loan application with its id, time, status text and integral
 * amount. Every field but id is a string.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One integral loan application: state holds the status text (e.g. 申请中).
 */
public class IntegraListBean implements Serializable {

    private int id;
    private String time;
    private String state;
    /**
     * The amount is a String, so any arithmetic needs parsing first.
     */
    private String integral;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
