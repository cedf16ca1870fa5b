/*
 * A serializable tag record that holds an id, title, background resource id, checked flag, type,
 * icon path and an extra free-form string, each read and written through plain accessors. Only the
 * two-argument constructor presets anything, namely the id and title. toString prints the id,
 * title, checked flag, type and icon, but leaves out the background resource id and the extra
 * string.
 */
package com.talretia.shop.model;

import java.io.Serializable;

/**
 * 描述：标签
 */

public class Tag implements Serializable {

    /**
     * Fixed so that serialized Tags stay readable; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    private int id;
    private String title;
    private int backgroundResId;
    private boolean isChecked;
    private int type;
    /**
     * Public, so callers can assign the icon directly as well as through setTagIcon.
     */
    public String tagIcon;
    private String other;

    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The stored file path is what toString reports as "logo".
     */
    public void setTagIcon(String filePath) {
        tagIcon = filePath;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    @Override
    public String toString() {
        return "Tag: " + "[id = " + id + ", title = " + title + ", ischeck = "
                + isChecked + ", type = " + type + ", logo = " + tagIcon + "]";
    }
}
