package com.talretia.shop.model;

/**
 * One bound bank card in BankCardBean.bindcardlist, filled by Gson: field names are the
 * JSON keys.
 */
public class BankCardListBean {

    private String bankname;
    private String cardno;
    private String bindid;

    public String getBankName() {
        return bankname;
    }

    public String getCardNo() {
        return cardno;
    }

    public String getBindId() {
        return bindid;
    }
}
