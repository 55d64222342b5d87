package com.quamedex.bases.upgrade.impl.universal;

public class UpgradeInfo2 {
    private UpgradeInfo packageInfo;
    private String versionName;
    private String url;
    private String md5;

    public UpgradeInfo getPackageInfo() {
        return packageInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public void setPackageInfo(UpgradeInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
