package com.quamedex.bases.upgrade;

/**
 * 升级检测结果，由{@link UpgradeChecker}产生。
 */
public class UpgradeResult {
    /**
     * success and exception are fixed at construction; a failed check carries its exception here.
     */
    private boolean success;
    private Exception exception;
    /**
     * Never set by the constructor; it stays false until setHasUpgrade is called, independent of
     * success.
     */
    private boolean hasUpgrade;

    /**
     * 构造升级结果。
     *
     * @param success    是否检测成功。
     * @param exception  如果检测失败，导致：失败的异常。否则：为{@code null}
     */
    public UpgradeResult(boolean success, Exception exception) {
        this.success = success;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasUpgrade(){
        return hasUpgrade;
    }
    public void setHasUpgrade(boolean hasUpgrade){
        this.hasUpgrade = hasUpgrade;
    }
}
