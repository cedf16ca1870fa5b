/*
 * One SKU row: id, property id string, three prices as strings, stock, a type id, an image string,
 * a string map, a key list and a valueString. Goods keeps a list of these in skuAttr, and this
 * class only stores values without deriving anything.
 */
package com.talretia.shop.model;

import java.util.List;
import java.util.Map;

public class SkuAttrs {

    private int skuId;
    private String propertiesId;
    /**
     * price, priceActivity and priceR are strings, unlike the Double prices on Goods, so they must
     * be parsed before comparing or adding.
     */
    private String price;
    private String priceActivity;
    private String priceR;
    private int actualStocks;

    /**
     * goodTypeId starts at 1, while every other int field here starts at 0.
     */
    private int goodTypeId = 1;
    private String sku_img;
    /**
     * map and key are null until set. The getters return the stored objects themselves, so changes
     * made by a caller show up in this SkuAttrs.
     */
    private Map<String,String> map;
    private List<String> key;

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    private String valueString;

    public List<String> getKey() {
        return key;
    }

    public void setKey(List<String> key) {
        this.key = key;
    }


    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getSku_img() {
        return sku_img;
    }

    public void setSku_img(String sku_img) {
        this.sku_img = sku_img;
    }

    public int getGoodTypeId() {
        return goodTypeId;
    }

    public void setGoodTypeId(int goodTypeId) {
        this.goodTypeId = goodTypeId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getPropertiesId() {
        return propertiesId;
    }

    public void setPropertiesId(String propertiesId) {
        this.propertiesId = propertiesId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceActivity() {
        return priceActivity;
    }

    public void setPriceActivity(String priceActivity) {
        this.priceActivity = priceActivity;
    }

    public String getPriceR() {
        return priceR;
    }

    public void setPriceR(String priceR) {
        this.priceR = priceR;
    }

    public int getActualStocks() {
        return actualStocks;
    }

    public void setActualStocks(int actualStocks) {
        this.actualStocks = actualStocks;
    }



}
