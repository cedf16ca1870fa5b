package com.talretia.shop.model;

/**
 * A brand in the pinyin-sorted brand list, with the FilterItem it was made from.
 */
public class BrandInfo {

    private String brand;
    private String py;
    private boolean isCheck;
    private FilterItem filterItem;

    public BrandInfo(String brand, String py, boolean isCheck, FilterItem filterItem) {
        this.brand = brand;
        this.py = py;
        this.isCheck = isCheck;
        this.filterItem = filterItem;
    }

    public String getBrand() {
        return brand;
    }

    public String getPy() {
        return py;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public FilterItem getFilterItem() {
        return filterItem;
    }
}
