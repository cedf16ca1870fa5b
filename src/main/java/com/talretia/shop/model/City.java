package com.talretia.shop.model;

/**
 * One row of the city table: type 1 province, 2 city, 3 district (0 street), with its
 * parent's id.
 */
public class City {

    private int cityId;
    private String cityName;
    private int parentId;
    private int type;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
