/*
 * Product record combining base data, prices, seller info, SKU rows and attributes.
 * getPropertiesName turns the propertiesId string into display text. It splits the string on ";"
 * into pairs, splits each pair on "," into integers, and asks getNameById to find the matching
 * AttrValue names in attrList. Both propertiesId and attrList must therefore be set before
 * getPropertiesName is called.
 */
package com.talretia.shop.model;

import com.talretia.shop.util.StringUtils;

import java.util.List;

public class Goods {
    private int skuId;
    private int id;
    private String name;
    private List<String> goodsIcon;
    private int goodsType;
    /**
     * The price fields are boxed Double and stay null under the no-arg constructor, so unboxing
     * one before it is set throws NullPointerException.
     */
    private Double price;
    private Double rPrice;
    private Double activityPrice;
    private String goodsPercent;
    private int goodsComment;
    private int isPhone;
    private int isFavor;

    /**
     * minSell and postCost are kept as strings, and no parsing happens here.
     */
    private String minSell;
    private String postCost;

    public String getBuss_name() {
        return buss_name;
    }

    public void setBuss_name(String buss_name) {
        this.buss_name = buss_name;
    }

    public String getBuss_phone() {
        return buss_phone;
    }

    public void setBuss_phone(String buss_phone) {
        this.buss_phone = buss_phone;
    }

    private String buss_name;
    private String buss_phone;

    public List<SkuAttrs> getSkuAttr() {
        return skuAttr;
    }

    public void setSkuAttr(List<SkuAttrs> skuAttr) {
        this.skuAttr = skuAttr;
    }

    private List<SkuAttrs> skuAttr;
    private List<String> key;

    public List<String> getKey() {
        return key;
    }

    public void setKey(List<String> key) {
        this.key = key;
    }


    public Goods() {
    }

    /**
     * Sets id, name, type, price, percent, comment count and the two int flags. The goodsIcon
     * list, rPrice, activityPrice, skuId and the other list fields keep their defaults.
     */
    public Goods(int goodsId, String goodsName, String goodsIcon, int goodsType, double goodsPrice,
                 String goodsPercent, int goodsComment, int isPhone, int isFavor) {
        this.id = goodsId;
        this.name = goodsName;
        this.goodsType = goodsType;
        this.price = goodsPrice;
        this.goodsPercent = goodsPercent;
        this.goodsComment = goodsComment;
        this.isPhone = isPhone;
        this.isFavor = isFavor;
    }

    /**
     * Holds semicolon-separated "x,y" integer pairs, the format that getPropertiesName parses.
     */
    private String propertiesId;

    public String getPropertiesId() {
        return propertiesId;
    }

    public void setPropertiesId(String propertiesId) {
        this.propertiesId = propertiesId;
    }

    private String propertiesName;

    // Builds a comma-separated list of attribute value names from "parentId,childId;..." pairs
    public String getPropertiesName() {
        // Reset on every call so that repeated calls do not append to an earlier result; the field
        // only caches the latest string.
        propertiesName = "";
        String id = getPropertiesId();
        String[] s = StringUtils.split(id, ";");
        // Example: propertiesId "1,5;2,9" gives the pairs [1,5] and [2,9]. If attrList holds value
        // 5 "Red" and value 9 "XL", the result is "Red,XL", with the comma added only between
        // entries.
        for (int i = 0; i < s.length; i++) {
            Integer[] s1 = StringUtils.splitInt(s[i],",");
            if (i == s.length-1){
                propertiesName += getNameById(s1);
            }else {
                propertiesName += getNameById(s1) + ",";
            }
        }
        return propertiesName;
    }

    private int actualStocks;

    public int getActualStocks() {
        return actualStocks;
    }

    public void setActualStocks(int actualStocks) {
        this.actualStocks = actualStocks;
    }

    /**
     * Expects s1 to hold at least two numbers; otherwise reading s1[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getNameById(Integer[] s1) {
        String str = "";
        int parentId = s1[0];
        int childId = s1[1];
        // Scans every value of every attribute and appends each one whose id equals childId. Two
        // matches are joined with no separator, and no match yields "".
        for (Attrs attrs : attrList) {
            for (AttrValue value : attrs.getValueList()) {
                if (value.getId() == childId){
                    str += value.getName();
                }
            }
        }
        return str;
    }

    /**
     * Read by getNameById, where a null list, or a null value list inside it, throws
     * NullPointerException.
     */
    private List<Attrs> attrList;

    public List<Attrs> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<Attrs> attrList) {
        this.attrList = attrList;
    }

    public String getPostCost() {
        return postCost;
    }

    public void setPostCost(String postCost) {
        this.postCost = postCost;
    }


    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public Double getrPrice() {
        return rPrice;
    }

    public void setrPrice(Double rPrice) {
        this.rPrice = rPrice;
    }

    public List<String> getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(List<String> goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public String getGoodsPercent() {
        return goodsPercent;
    }

    public void setGoodsPercent(String goodsPercent) {
        this.goodsPercent = goodsPercent;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsComment() {
        return goodsComment;
    }

    public void setGoodsComment(int goodsComment) {
        this.goodsComment = goodsComment;
    }

    public int getIsPhone() {
        return isPhone;
    }

    public void setIsPhone(int isPhone) {
        this.isPhone = isPhone;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    public Double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(Double activityPrice) {
        this.activityPrice = activityPrice;
    }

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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getMinsell() {
        return minSell;
    }

    public void setMinsell(String minsell) {
        this.minSell = minsell;
    }

    /**
     * Prints only skuId, id and name.
     */
    @Override
    public String toString() {
        return "Goods{" +
                "skuId=" + skuId +
                ", id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
