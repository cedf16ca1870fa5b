/*
 * Pairs a label string with a checked flag. The only constructor sets both; setIscheck and
 * ischeck() later change and read the flag.
 */
package com.talretia.shop.model;

public class ParentTV {
    private String str;
    private boolean ischeck = false;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }


    public ParentTV(String str, boolean ischeck) {
        this.str = str;
        this.ischeck = ischeck;
    }
}
