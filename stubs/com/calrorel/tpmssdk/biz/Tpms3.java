// Stand-in for the vendor TPMS SDK (com.calrorel.tpmssdk, in no registry): opens the USB dongle and posts its frames on EventBus.
package com.calrorel.tpmssdk.biz;

import android.content.Context;

import com.std.dev.TpmsDataSrcUsb;

/**
 * The SDK's pairing, exchange, alarm and ID commands are the vendor's own frames, which are not
 * known here: those calls are accepted and send nothing. Frames the dongle sends reach EventBus as
 * {@code ByteBuffer}s (see {@link TpmsDataSrcUsb}).
 */
public class Tpms3 {
    private static Tpms3 instance;
    private TpmsDataSrcUsb datasrc;
    private INotifMsg notifMsg;

    public static synchronized Tpms3 getInstant() {
        if (instance == null) {
            instance = new Tpms3();
        }
        return instance;
    }

    public void initSrc(Context context, INotifMsg notifMsg) {
        this.notifMsg = notifMsg;
        if (datasrc == null) {
            datasrc = new TpmsDataSrcUsb(context.getApplicationContext());
        }
    }

    /** Opens the dongle if one is attached and allowed; tells the app when none could be opened. */
    public void startTpms() {
        if (!datasrc.open() && notifMsg != null) {
            notifMsg.showErrorDlg();
        }
    }

    public TpmsDataSrcUsb getDatasrc() {
        return datasrc;
    }

    public void setZhuDongBaojin(int enable) {
    }

    public void setShowUiEnable(boolean enable) {
    }

    public void paireFrontLeft() {
    }

    public void paireFrontRight() {
    }

    public void paireBackLeft() {
    }

    public void paireBackRight() {
    }

    public void stopPaire() {
    }

    public void querySensorID() {
    }

    public void exchangeLeftFrontRightFront() {
    }

    public void exchangeLeftFrontRightBack() {
    }

    public void exchangeLeftFrontLeftBack() {
    }

    public void exchangeRightFrontRightBack() {
    }

    public void exchangeRightFrontLeftBack() {
    }

    public void exchangeLeftBackRightBack() {
    }
}
