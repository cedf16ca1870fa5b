package com.talretia.shop.model;

import java.io.Serializable;

/**
 * A top-level goods category; isCheck marks the one selected in the left list.
 */
public class Category implements Serializable {

    private int id;
    private String name;
    private boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
