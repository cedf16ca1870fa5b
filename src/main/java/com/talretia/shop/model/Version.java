/*
 * Bean filled field by field through setters. Only the download address and the force flag have
 * getters, so readers such as DialogUtils.createUpdateDialog can take just those two back out. The
 * version, title and content are stored but never read from this class.
 */
package com.talretia.shop.model;

/**
 * Update information from home.aspx?op=AppUpgrade. UpgradeForce 1 means the update is
 * downloaded at once.
 */
public class Version {

    private String nowVersion;
    private String upgradeTitle;
    private String upgradeContent;
    private String upgradeUrl;
    private int upgradeForce;

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }

    public void setUpgradeTitle(String upgradeTitle) {
        this.upgradeTitle = upgradeTitle;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public int getUpgradeForce() {
        return upgradeForce;
    }

    public void setUpgradeForce(int upgradeForce) {
        this.upgradeForce = upgradeForce;
    }
}
