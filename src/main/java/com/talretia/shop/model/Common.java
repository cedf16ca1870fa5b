package com.talretia.shop.model;

/**
 * One home-page shortcut: its name picks the screen it opens. id holds a placeholder drawable.
 */
public class Common {

    private int id;
    private String name;
    private String imgPath;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
