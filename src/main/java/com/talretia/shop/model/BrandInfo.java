package com.talretia.shop.model;

/**
 * A brand in the pinyin-sorted brand list, with the FilterItem it was made from; its check state is
 * the FilterItem's own.
 */
public class BrandInfo {

    private String brand;
    private String py;
    private FilterItem filterItem;

    public BrandInfo(String brand, String py, boolean isCheck, FilterItem filterItem) {
        this.brand = brand;
        this.py = py;
        this.filterItem = filterItem;
    }

    public String getBrand() {
        return brand;
    }

    public String getPy() {
        return py;
    }

    public FilterItem getFilterItem() {
        return filterItem;
    }
}
