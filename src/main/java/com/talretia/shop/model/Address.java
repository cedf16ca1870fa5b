/*
 * Serializable holder for one saved delivery address. Each region level from province down to
 * street is stored twice, as a numeric id and as display text. This lets a screen show the names
 * without a lookup and still send back the ids. createdate has only a setter, so it can be stored
 * but not read here.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * One delivery address of the member. isDefault 1 marks the default address.
 */
public class Address implements Serializable {

    private int id;
    private String name;
    private String createdate;
    /**
     * Held as an int, so callers compare against 1 rather than testing a boolean.
     */
    private int isDefault;
    private String address;
    /**
     * The id and text setters are independent; changing province does not change provincestr, so
     * set both together.
     */
    private int province;
    private int city;
    private int county;
    private String provincestr;
    private String citystr;
    private String countystr;
    /**
     * Street id and name, the level below county.
     */
    private int street;
    private String streetstr;
    /**
     * Phone, email and zipcode are plain strings with no format check in this class.
     */
    private String phone;
    private String email;
    private String zipcode;
    private String remark;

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

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getProvincestr() {
        return provincestr;
    }

    public void setProvincestr(String provincestr) {
        this.provincestr = provincestr;
    }

    public String getCitystr() {
        return citystr;
    }

    public void setCitystr(String citystr) {
        this.citystr = citystr;
    }

    public String getCountystr() {
        return countystr;
    }

    public void setCountystr(String countystr) {
        this.countystr = countystr;
    }

    public int getStreet() {
        return street;
    }

    public void setStreet(int street) {
        this.street = street;
    }

    public String getStreetstr() {
        return streetstr;
    }

    public void setStreetstr(String streetstr) {
        this.streetstr = streetstr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
