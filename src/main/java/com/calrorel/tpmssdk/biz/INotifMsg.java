/*
 * Declares the operations for presenting and dismissing alerts: notifications, toasts, error and
 * connection-error dialogs, a floating window, and sound playback and stopping keyed by string.
 */
package com.calrorel.tpmssdk.biz;

public interface INotifMsg {
    void clearUIAndSound(String paramString);

    void closeFloatWindow();

    void errorDlgHide();

    boolean errorToastIsNull();

    String getSoundGuid();

    void playerSound(String paramString);

    void showErrorNotifMsg();

    void showErrorToast();

    void showNormalNotifMsg();

    boolean hideConnectErrorDlg();

    boolean showErrorDlg();

    void stopSound(String paramString);

    void showConnectErrorDlg();
}
