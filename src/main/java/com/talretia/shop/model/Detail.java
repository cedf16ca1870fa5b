/*
 * Plain holder for one refund progress step: a status flag, its description and a time string,
 * each with a getter and setter.
 */
package com.talretia.shop.model;

/**
 * One step of a refund's progress; status 1 marks the reached step.
 */
public class Detail {

    private int status;
    private String statusDes;
    /**
     * Kept as text; this class does no date parsing.
     */
    private String time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
