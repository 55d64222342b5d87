/*
 * Mutable holder for one upgrade check response: the package description plus the code, message
 * and md5 strings. Each field is null until its setter is called and is stored without checks.
 */
package com.quamedex.bases.upgrade.impl.universal;

public class UpgradeInfo2 {
    /**
     * OneTimeCheckFilter reads isForce on this to stop a forced upgrade from being skipped.
     */
    private UpgradeInfo packageInfo;
    private String code;
    private String message;
    private String md5;

    public UpgradeInfo getPackageInfo() {
        return packageInfo;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMd5() {
        return md5;
    }

    public void setPackageInfo(UpgradeInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
