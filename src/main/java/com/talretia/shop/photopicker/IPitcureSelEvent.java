/*
 * Carries the path of a selected picture and an optional int flag as an event value, with getters
 * and no setters. toString prints both fields.
 */
package com.talretia.shop.photopicker;

/**
 * Desc:图片选中事件
 */
public class IPitcureSelEvent {

    private String mPath;
    private int mFlagShot;

    /**
     * This constructor leaves mFlagShot at 0, the int default, so callers cannot tell an omitted
     * flag from an explicit 0.
     */
    public IPitcureSelEvent (String path){
        this.mPath=path;
    }

    public String getPath() {
        return mPath;
    }

    public int getmFlagShot() {
        return mFlagShot;
    }

    public IPitcureSelEvent (String path, int flagShot){
        this.mPath=path;
        this.mFlagShot=flagShot;
    }

    @Override
    public String toString() {
        return "IPitcureSelEvent{" +
                "mPath='" + mPath + '\'' +
                ", mFlagShot=" + mFlagShot +
                '}';
    }
}
