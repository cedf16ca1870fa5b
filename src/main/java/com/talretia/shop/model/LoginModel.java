/*
 * Serializable member profile. It holds identity (userid, username, nicheng, headimage), the
 * contact phone, account values (userlevel, sex, authent, business_id), the session token and home
 * region ids from country down to street. Every field has a getter and setter except usercode,
 * which can only be set.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * The signed-in member's profile as LoginParser reads it; passed between screens as
 * "intent_obj".
 */
public class LoginModel implements Serializable {

    private int userid;
    private String username;
    private String phone;
    private String nicheng;
    private String headimage;
    private int userlevel;
    private int sex;
    /**
     * authent, sex and userlevel are bare ints, and their code meanings are not defined in this
     * class.
     */
    private int authent;
    private int business_id;
    /**
     * The token sits on the object, so anything that serializes the model carries it along.
     */
    private String token;
    /**
     * Region ids run country, province, city, area, street. Unlike Address there are no name
     * strings here, only the ids plus the address text.
     */
    private int country;
    private int province;
    private int city;
    private int area;
    private String address;
    private int street;
    private int usercode;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAuthent() {
        return authent;
    }

    public void setAuthent(int authent) {
        this.authent = authent;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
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

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStreet() {
        return street;
    }

    public void setStreet(int street) {
        this.street = street;
    }

    public void setUsercode(int usercode) {
        this.usercode = usercode;
    }
}
