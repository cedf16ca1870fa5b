package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One advert or banner image. jumType tells where a click goes: a goods list (goodId), a
 * goods item (skuId, goodId) or a web page (title, url). id holds a placeholder drawable.
 */
public class Banner implements Serializable {

    private int id;
    private int goodId;
    private int skuId;
    private String imgPath;
    private String url;
    private int type;
    private String title;
    private int jumType;

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getJumType() {
        return jumType;
    }

    public void setJumType(int jumType) {
        this.jumType = jumType;
    }
}
