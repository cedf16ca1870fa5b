/*
 * Holds one product attribute: its id, its name, an int isSell flag and the list of AttrValue
 * choices. Goods.getNameById walks every Attrs in its attrList and reads getValueList from each
 * one.
 */
package com.talretia.shop.model;

import java.util.List;

public class Attrs {

    private int atrrId;
    private String attrName;
    private int isSell;
    /**
     * Stays null until setValueList runs. Goods.getNameById iterates this list directly, so each
     * Attrs in a goods attrList needs a list set before names are looked up.
     */
    private List<AttrValue> mValueList;

    public int getAtrrId() {
        return atrrId;
    }

    public void setAtrrId(int atrrId) {
        this.atrrId = atrrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public int getIsSell() {
        return isSell;
    }

    public void setIsSell(int isSell) {
        this.isSell = isSell;
    }

    public List<AttrValue> getValueList() {
        return mValueList;
    }

    public void setValueList(List<AttrValue> valueList) {
        mValueList = valueList;
    }

    @Override
    public String toString() {
        return "Attrs{" +
                "atrrId=" + atrrId +
                ", attrName='" + attrName + '\'' +
                ", isSell=" + isSell +
                ", mValueList=" + mValueList +
                '}';
    }
}
