/*
 * Serializable withdrawal account. The type int tells the account kinds apart and number holds the
 * account number. phone can be set but has no getter, so it cannot be read back through this
 * class.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * A withdrawal account of the member; card_type 0 is an Alipay account, 1 a bank card.
 */
public class ExtraCard implements Serializable {

    private int id;
    private String name;
    /**
     * No range check: any int is accepted.
     */
    private int type;
    private String number;
    private String phone;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
