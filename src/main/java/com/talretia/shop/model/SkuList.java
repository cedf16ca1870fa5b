package com.talretia.shop.model;

import java.util.List;

/**
 * One SKU attribute of a goods item: its key and the values offered for it.
 */
public class SkuList {

    private int goodsId;
    private List<ParentTV> list;
    private String key;
    private boolean isCheck;

    public SkuList(int goodsId, List<ParentTV> list, String key, boolean isCheck) {
        this.goodsId = goodsId;
        this.list = list;
        this.key = key;
        this.isCheck = isCheck;
    }

    @Override
    public String toString() {
        return "SkuList{" +
                "goodsId=" + goodsId +
                ", list=" + list +
                ", key=" + key +
                ", isCheck=" + isCheck +
                '}';
    }
}
