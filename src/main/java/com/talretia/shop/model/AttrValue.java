package com.talretia.shop.model;

/**
 * One value of a goods attribute (e.g. a colour).
 */
public class AttrValue {

    private int id;
    private String name;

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
}
