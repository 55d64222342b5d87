/*
 * Bridges a USB tire-pressure module, driven through the Tpms3 SDK singleton, into the app's
 * BaseDataSource model. The constructor starts the SDK, subscribes this object to the SDK's
 * EventBus events and registers one receiver for USB attach/detach, USB state, a custom permission
 * action and boot completion. Tire readings arrive by two routes: raw frames handed to
 * BCSUsbDeviceDataProcessor, and decoded TiresStateEvent objects copied into reused
 * TirePressureBean instances. Both routes publish through notice with the UsbBCS2 protocol.
 * Pairing, swapping and ID queries go out through Tpms3, and their results come back as events
 * whose tire positions are translated by sdkLoc2AppLoc.
 */
package com.quamedex.tpms.data.peripheral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.DeviceId;
import cn.mellator.libs.tpms.api.IdentityType;
import cn.mellator.libs.tpms.api.Protocol;

import com.calrorel.tpmssdk.biz.INotifMsg;
import com.calrorel.tpmssdk.biz.Tpms3;
import com.calrorel.tpmssdk.modle.DeviceOpenEvent;
import com.calrorel.tpmssdk.modle.GetUsbDevOverEvent;
import com.calrorel.tpmssdk.modle.PaireIDOkEvent;
import com.calrorel.tpmssdk.modle.QueryIDOkEvent;
import com.calrorel.tpmssdk.modle.TiresExchangeEvent;
import com.calrorel.tpmssdk.modle.TiresState;
import com.calrorel.tpmssdk.modle.TiresStateEvent;
import com.calrorel.tpmssdk.modle.TpmsDevErrorEvent;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.SamplingLogger;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.utils.BroadcastHelper;
import com.quamedex.tpms.utils.ByteUtils;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.tpms.utils.TpmsHelper;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.std.dev.TpmsDataSrcUsb;
import com.tpms.utils.Log;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *外设接口
 */
public class PeripheralDataSource2 extends BaseDataSource implements INotifMsg {
    private static final String TAG = "Peripheral2";
    /**
     * Reflective handle to the first UsbSerialPort-typed field declared on TpmsDataSrcUsb, looked
     * up lazily on the first permission broadcast and then cached for later ones.
     */
    private Field mPortField;
    private final Tpms3 mTpms3;
    /**
     * Name of the USB device the SDK last opened successfully. A detach only counts as losing the
     * tire device when the detached name equals this value, and null means no open device is
     * known.
     */
    private String mCurrDeviceName = null;
    /**
     * Adapter that lets the Kotlin frame helpers reach this source. Beans are reused per tire
     * location, readings are published as UsbBCS2, and outgoing bytes go through writeData to the
     * SDK's data source.
     */
    private final BCSUsbDeviceDataProcessor dataProcessor = new BCSUsbDeviceDataProcessor() {
        @Nullable
        @Override
        public TirePressureBean getReusingBean(int tireLoc) {
            return getTirePressureBean(tireLoc);
        }

        @Override
        public void notice(@NonNull TirePressureBean t) {
            PeripheralDataSource2.this.notice(t, Protocol.UsbBCS2.INSTANCE);
        }

        @Override
        public void requestData() {
            PeripheralDataSource2.this.requestData();
        }

        @Override
        public void writeData(@NonNull byte[] dataBuf) {
            PeripheralDataSource2.this.writeData(dataBuf);
        }
    };
    /**
     * Records raw frames as they arrive in the ByteBuffer handler.
     */
    private final SamplingLogger sampling = new SamplingLogger("USBProtocol-2");

    /**
     * Order matters here: the SDK log is initialised before its flags are switched off, and
     * initSrc registers this object as the INotifMsg callback before startTpms runs.
     */
    public PeripheralDataSource2(Context context, TireDataController.DataProducerAware callback) {
        super(callback);
        SerialInputOutputManager.DEBUG = false;//设为false，关闭usb日志
        Log.init(context);//初始化sdk库内的log
        Log.mLogFileEnable = false;//关闭log写到文件内
        Log.enableLog = false;
        mTpms3 = Tpms3.getInstant();
        mTpms3.initSrc(context, this);
        mTpms3.startTpms();
        mTpms3.setZhuDongBaojin(0);//1开启主动报警，0为关闭
        mTpms3.setShowUiEnable(false);
        EventBus.getDefault().register(this);

        // A single receiver handles both the context registration and the local boot-completed
        // registration. Accessory attach/detach intents match none of its branches and are
        // ignored.
        BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogUtils.info(TAG, "usb device ATTACHED:" + device);
                    //外设插入
                    mTpms3.startTpms();
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogUtils.info(TAG, "usb device DETACHED:" + device);
                    //外设拔出

                    if (TextUtils.equals(device.getDeviceName(), mCurrDeviceName)) {
                        LogUtils.info(TAG, "胎压设备被移除：" + mCurrDeviceName);
                        BroadcastHelper.sendNoReceiveDataBroadcast2("device DETACHED:" + mCurrDeviceName);
                        mCurrDeviceName = null;
                    }
                } else if ("android.hardware.usb.action.USB_STATE".equals(intent.getAction())) {
                    boolean c = intent.getBooleanExtra("connected", false);
                    LogUtils.info(TAG, "usb STATE：" + c);
                } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                    LogUtils.info(TAG, "BOOT_COMPLETED");
                    mTpms3.startTpms();
                } else if ("com.android.cz.USB_PERMISSION".equals(intent.getAction())) {
                    // Intents carrying self=true are the ones this receiver rebroadcasts below.
                    // Returning early keeps it from reacting to its own broadcast again and
                    // looping.
                    boolean isSelf = intent.getBooleanExtra("self", false);
                    if (isSelf) {
                        LogUtils.info(TAG, "self recev");
                        return;
                    }
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The "permission" key read here is the value of
                    // UsbManager.EXTRA_PERMISSION_GRANTED, the extra that the rebroadcast sets.
                    boolean result = intent.getBooleanExtra("permission", false);
                    LogUtils.info(TAG, "com.android.cz.USB_PERMISSION device:" + device + ", permission=" + result);
                    if (device != null || !result) {
                        if (mPortField == null) {
                            // Scans TpmsDataSrcUsb's declared fields rather than using a fixed
                            // name, taking the first one whose type is UsbSerialPort or a subtype.
                            // setAccessible allows reading it even if it is private.
                            Field[] fields = TpmsDataSrcUsb.class.getDeclaredFields();
                            for (Field field : fields) {
                                if (UsbSerialPort.class.isAssignableFrom(field.getType())) {
                                    mPortField = field;
                                    mPortField.setAccessible(true);
                                    break;
                                }
                            }
                        }
                        if (mPortField == null) {
                            LogUtils.error(TAG, "Not found mPortField");
                            return;
                        }
                        // The cast requires the SDK's current data source to be the USB
                        // implementation.
                        TpmsDataSrcUsb datasrc = (TpmsDataSrcUsb) mTpms3.getDatasrc();
                        UsbSerialPort port = null;
                        try {
                            // A failed reflective read is logged and leaves port null, which skips
                            // the permission check below.
                            port = (UsbSerialPort) mPortField.get(datasrc);
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "mPortField");
                        }
                        if (port != null) {
                            UsbManager usbManager = (UsbManager) AppUtils.getApplication().getSystemService(Context.USB_SERVICE);
                            // Asks the system directly whether the serial port's device is already
                            // permitted, whatever the incoming extra claimed.
                            boolean has = usbManager.hasPermission(port.getDevice());
                            if (!has) {
                                LogUtils.error(TAG, "still has no permission :" + port);
                            } else {
                                // 已有权限时，向本应用重发一次带权限的广播
                                Intent testIntent = new Intent(intent.getAction());
                                testIntent.putExtra(UsbManager.EXTRA_DEVICE, port.getDevice());
                                testIntent.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
                                testIntent.putExtra("self", true);
                                // Restricting the rebroadcast to this package keeps the
                                // granted-permission intent from reaching other apps.
                                testIntent.setPackage(AppUtils.getApplication().getPackageName());
                                AppUtils.getApplication().sendBroadcast(testIntent);
                            }
                        }
                        LogUtils.info(TAG, "com.android.cz.USB_PERMISSION mPort:" + port);
                    }
                }
            }
        };

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction("android.hardware.usb.action.USB_STATE");

        filter.addAction("com.android.cz.USB_PERMISSION");

        // The same receiver serves both registrations, so each branch above must tolerate intents
        // from either source. The permission action is not a system one: Android 14 wants the
        // receiver marked exported.
        ContextCompat.registerReceiver(context, mUsbReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        // Boot completion is not in the system filter above, so this action reaches the receiver
        // only through the local broadcast helper.
        IntentFilter filter2 = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        LocalBroadcastHelper.getInstance().registerReceiver(mUsbReceiver, filter2);
    }

    @Override
    public boolean showErrorDlg() {
        // Instead of showing the SDK's dialog, the error is turned into a no-data broadcast, and
        // false is returned.
        LogUtils.debug(TAG, "showErrorDlg");
        BroadcastHelper.sendNoReceiveDataBroadcast2("SDK showErrorDlg");
        return false;
    }

    @Override
    public void errorDlgHide() {
    }

    @Override
    public boolean errorToastIsNull() {
        return false;
    }

    @Override
    public void showErrorToast() {
        LogUtils.debug(TAG, "showErrorToast");
    }

    @Override
    public boolean isCheckReceiveData() {
        return false;
    }

    @Override
    public void showNormalNotifMsg() {

    }

    @Override
    public void showErrorNotifMsg() {
        LogUtils.debug(TAG, "showErrorNotifMsg");

    }

    @Override
    public void showConnectErrorDlg() {
        LogUtils.debug(TAG, "showConnectErrorDlg");
    }

    @Override
    public boolean hideConnectErrorDlg() {
        return false;
    }

    @Override
    public void closeFloatWindow() {

    }

    @Override
    public void playerSound(String s) {

    }

    @Override
    public void stopSound(String s) {

    }

    @Override
    public String getSoundGuid() {
        return null;
    }

    @Override
    public void clearUIAndSound(String s) {

    }


    @Override
    public boolean neverDestroy() {
        // Returning true marks this source as one that is kept alive rather than torn down.
        return true;
    }

    @NonNull
    @Override
    public DataSource getDataSourceType() {
        return DataSource.PeripheralUsb2.INSTANCE;
    }

    @Override
    public void matchTire(int loc) {
        // App positions are 0 front-left, 1 back-left, 2 front-right and 3 back-right, each mapped
        // to its SDK pairing call. Any other value is ignored without logging.
        switch (loc) {
            case 0:
                mTpms3.paireFrontLeft();
                break;
            case 2:
                mTpms3.paireFrontRight();
                break;
            case 1:
                mTpms3.paireBackLeft();
                break;
            case 3:
                mTpms3.paireBackRight();
                break;
        }
    }

    @Override
    protected void handleMatchOverTime(int tireLoc) {

    }

    @Override
    public void cancelMatchTire() {
        // SDK pairing is stopped before listeners hear of the cancellation, so no late pairing
        // result follows the notice.
        mTpms3.stopPaire();
        noticeOnMatchingCancelLearn();
    }

    @Override
    public void exchangeTireLocation(int t1, int t2) {
        LogUtils.debug(TAG, "exchangeTireLocation t1:" + t1 + ", t2:" + t2);
        // Each pair is checked in both orders, so exchangeTireLocation(2, 0) and (0, 2) issue the
        // same SDK swap. Equal or out-of-range positions reach the final branch and are only
        // logged.
        if (t1 == 0 && t2 == 2 || t1 == 2 && t2 == 0) {
            mTpms3.exchangeLeftFrontRightFront();
        } else if (t1 == 0 && t2 == 3 || t1 == 3 && t2 == 0) {
            mTpms3.exchangeLeftFrontRightBack();
        } else if (t1 == 0 && t2 == 1 || t1 == 1 && t2 == 0) {
            mTpms3.exchangeLeftFrontLeftBack();
        } else if (t1 == 2 && t2 == 3 || t1 == 3 && t2 == 2) {
            mTpms3.exchangeRightFrontRightBack();
        } else if (t1 == 2 && t2 == 1 || t1 == 1 && t2 == 2) {
            mTpms3.exchangeRightFrontLeftBack();
        } else if (t1 == 1 && t2 == 3 || t1 == 3 && t2 == 1) {
            mTpms3.exchangeLeftBackRightBack();
        } else {
            LogUtils.debug(TAG, "exchangeTireLocation not found! t1:" + t1 + ", t2:" + t2);
        }
    }

    @Override
    public void queryDeviceIdentity() {
        mTpms3.querySensorID();
    }

    @Override
    public void querySensorVoltage() {
        // The helper builds the query and sends it back through dataProcessor.writeData, which
        // calls writeData below.
        BCSUsbDeviceDataProcessorKt.querySensorVoltage(dataProcessor, TAG);
    }

    @Override
    public void writeData(byte[] orders) {
        LogUtils.debug(TAG, " writeData " + ByteUtils.bytesToHex(orders));
        // Delegates to the SDK's current data source, so bytes go to whichever port the SDK has
        // open.
        mTpms3.getDatasrc().writeData(orders);
    }

    @Override
    public void onAccWakeup() {
        mTpms3.startTpms();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(ByteBuffer frameBuf) {
        // array() needs a buffer backed by an accessible array. Byte index 2 holds the frame type,
        // and frames of any other type are only sampled.
        byte[] dataFrame = frameBuf.array();
        sampling.logSample(dataFrame, false);
        if (dataFrame[2] == 10) {
            // 0A 胎压上报
            BCSUsbDeviceDataProcessorKt.handleDataFrame(dataProcessor, TAG, dataFrame, true);
            // The protocol is recorded with the frame type 10. The decoded-event path records 8
            // instead, so the two sources can be told apart.
            DataRepo.INSTANCE.setProtocol(Protocol.UsbBCS2.INSTANCE, 10);
        }
    }

    /**
     * DeviceOpenEvent
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(DeviceOpenEvent event) {
        // mOpen=false is reported as a no-data broadcast and keeps the previous device name.
        // mOpen=true stores the SDK's device name for later detach matching.
        TpmsDataSrcUsb datasrc = (TpmsDataSrcUsb) mTpms3.getDatasrc();
        LogUtils.info(TAG, "onEventMainThread DeviceOpenEvent=" + event.mOpen + ", deviceName:" + datasrc.getDevName());
        if (!event.mOpen) {
            //胎压连接失败
            BroadcastHelper.sendNoReceiveDataBroadcast2("SDK DeviceOpenEvent false");
        } else {
            //胎压插入成功
            mCurrDeviceName = datasrc.getDevName();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(TiresStateEvent event) {
        LogUtils.info(TAG, "onEventMainThread TiresStateEvent=" + event.tires);
        Protocol usbcb2 = Protocol.UsbBCS2.INSTANCE;
        DataRepo.INSTANCE.setProtocol(usbcb2, 8);
        // Example: SDK tire 0 becomes app location 1, and its bean gets location 1 and this
        // event's readings.
        int tireLoc = sdkLoc2AppLoc(event.tires);
        if (tireLoc != -1) {
            TirePressureBean bean8a = getTirePressureBean(tireLoc);
            TiresState s = event.mState;
            bean8a.setLocTireValue(tireLoc);
            // Pressure arrives in kPa and temperature in °C. bar, psi and °F are derived by
            // TpmsHelper, so every unit on the bean comes from the same sample.
            bean8a.setKpa(s.AirPressure);
            bean8a.setBar(TpmsHelper.kpaToBar(s.AirPressure));
            bean8a.setPsi(TpmsHelper.kpaToPsi(s.AirPressure));
            bean8a.setTemperatureC(s.Temperature);
            bean8a.setTemperatureF(TpmsHelper.celsiusToFahrenheit(s.Temperature));
            bean8a.setAirLeakage(s.Leakage);
            bean8a.setBatLow(s.LowPower);
            bean8a.setSignalLost(s.NoSignal);
            notice(bean8a, usbcb2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetUsbDevOverEvent event) {
        LogUtils.info(TAG, "onEventMainThread GetUsbDevOverEvent=" + event.result);

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(TiresExchangeEvent exchangeEvent) {
        LogUtils.info(TAG, "onEventMainThread TiresExchangeEvent=" + exchangeEvent.EventName);
        // Each SDK swap type is reported with app positions in a fixed order, e.g. LF2RB as (0,
        // 3), and always as successful. Types not listed produce no result.
        switch (exchangeEvent.type) {

            case LF2RF:
                noticeOnExchangeResult(0, 2, true);
                break;
            case LF2LB:
                noticeOnExchangeResult(0, 1, true);

                break;
            case LF2RB:
                noticeOnExchangeResult(0, 3, true);

                break;
            case RF2LB:
                noticeOnExchangeResult(2, 1, true);

                break;
            case RF2RB:
                noticeOnExchangeResult(2, 3, true);

                break;
            case LB2RB:
                noticeOnExchangeResult(1, 3, true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TpmsDevErrorEvent event) {
        LogUtils.info(TAG, "onEventMainThread TpmsDevErrorEvent=" + event.mErrorCode);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(PaireIDOkEvent event) {
        LogUtils.info(TAG, "onEventMainThread PaireIDOkEvent=" + event.tires);
        // Pairing results for unknown SDK positions are dropped rather than reported as failures.
        int tireLoc = sdkLoc2AppLoc(event.tires);
        if (tireLoc != -1) {
            noticeOnMatchTireResult(tireLoc, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(QueryIDOkEvent queryIDOkEvent) {
        LogUtils.info(TAG, "onEventMainThread queryIDOkEvent=" + queryIDOkEvent.tires + "-:" + queryIDOkEvent.mID);
        // Stores the ID on the reused bean without calling notice, so listeners see it only with
        // that location's next published reading.
        TirePressureBean tirePressureBean = getTirePressureBean(sdkLoc2AppLoc(queryIDOkEvent.tires));
        // The SDK's string ID serves as both values of the DeviceId.
        tirePressureBean.setDeviceIdentity(new DeviceId(IdentityType.Str.INSTANCE, queryIDOkEvent.mID, queryIDOkEvent.mID));
    }

    /**
     * Converts SDK tire numbering to the app's. SDK 0 and 1 are swapped, 2 and 3 stay the same,
     * and any other value yields -1 for callers to skip.
     */
    private int sdkLoc2AppLoc(int loc) {
        //车辆轮胎位置：0左前，1左后，2右前，3右后
        final int mapTire;
        switch (loc) {
            case 0:
                mapTire = 1;
                break;
            case 1:
                mapTire = 0;
                break;
            case 2:
                mapTire = 2;
                break;
            case 3:
                mapTire = 3;
                break;
            default:
                mapTire = -1;
                break;
        }
        return mapTire;
    }

}
