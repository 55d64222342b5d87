/*
 * Holds the package data parsed from an upgrade reply. Its setters return this so the parser can
 * chain them, except setImages, which returns void and so ends the chain.
 */
package com.quamedex.bases.upgrade.impl.universal;

import java.util.List;

public class UpgradeInfo {
    private String name;
    private String packageName;
    private String versionName;
    private String versionCode;
    private String describe;
    private String path;
    private String key;
    private String appId;
    private String title;

    /**
     * Parsed with Boolean.parseBoolean, so only "true" in any letter case gives true, while "1",
     * "" or null give false.
     */
    private boolean force;

    /**
     * Null until setImages is called; the notifier shows the banner layout only when this list is
     * non-empty.
     */
    private List<String> images;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    public boolean isForce() {
        return force;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public UpgradeInfo setName(String name) {
        this.name = name;
        return this;
    }

    public UpgradeInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public UpgradeInfo setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpgradeInfo setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpgradeInfo setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    public UpgradeInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public UpgradeInfo setKey(String key) {
        this.key = key;
        return this;
    }

    public UpgradeInfo setForce(String force) {
        this.force = Boolean.parseBoolean(force);
        return this;
    }

    public UpgradeInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public UpgradeInfo setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
