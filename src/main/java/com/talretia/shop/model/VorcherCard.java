/*
 * Bean for one receiving account, set through its setters. Id, holder name, bank name and card
 * number have getters, while business_id and state are write-only here, so this class never hands
 * them back.
 */
package com.talretia.shop.model;

/**
 * A merchant's receiving bank account for offline payment vouchers.
 */
public class VorcherCard {

    private int id;
    private int business_id;
    private String name;
    private String bankName;
    /**
     * The card number is kept as text, so leading zeros and long digit runs survive unchanged.
     */
    private String card_number;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public void setState(int state) {
        this.state = state;
    }
}
