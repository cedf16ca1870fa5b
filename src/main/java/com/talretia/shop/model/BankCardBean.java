/*
 * Carries a bound-card result as plain strings (code, customernumber, hmac and userno) plus the
 * list of BankCardListBean entries. Values are stored and returned as given, and nothing here
 * computes, compares or validates the hmac.
 */
package com.talretia.shop.model;

import java.util.List;

public class BankCardBean {

    private String code;
    private String customernumber;
    private String hmac;
    private String userno;
    /**
     * Null until setBindcardlist runs; the getter returns the stored list itself rather than a
     * copy.
     */
    private List<BankCardListBean> bindcardlist;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustomernumber() {
        return customernumber;
    }

    public void setCustomernumber(String customernumber) {
        this.customernumber = customernumber;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public List<BankCardListBean> getBindcardlist() {
        return bindcardlist;
    }

    public void setBindcardlist(List<BankCardListBean> bindcardlist) {
        this.bindcardlist = bindcardlist;
    }

}
