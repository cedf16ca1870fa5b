package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One choice in the filter drawer (a brand or an attribute value); parentId is the attribute's
 * id, 0 for a brand.
 */
public class FilterItem implements Serializable {

    private int id;
    private int parentId;
    private String title;
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
