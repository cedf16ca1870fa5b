/*
 * Category node whose list holds children of this same type, so one class describes both levels.
 * list stays null until setList is called.
 */
package com.talretia.shop.model;

import java.util.List;

/**
 * A second-level category with its third-level types in list.
 */
public class GoodType {

    private int id;
    private String name;
    private String img;
    private List<GoodType> list;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<GoodType> getList() {
        return list;
    }

    public void setList(List<GoodType> list) {
        this.list = list;
    }
}
