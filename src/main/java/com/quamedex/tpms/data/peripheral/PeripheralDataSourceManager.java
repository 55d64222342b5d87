/*
 * Runs a USB peripheral as the tire-pressure data source by wrapping an inner BaseDataSource and
 * forwarding commands to it. The constructor registers one receiver for system and local
 * broadcasts, then scans the attached USB devices. tryUseDevice checks USB permission: with
 * permission and no setup in progress it destroys the old source and calls initDataSource,
 * otherwise it parks the device in mAttachedDevice. initDataSource builds a CompatDataSource with
 * this manager as its DataProducerAware, and setDataProducer is where mDataSource gets assigned.
 * Detach, no-data and notice broadcasts clear the shared initDataSourceNow flag so a later device
 * can be set up.
 */
package com.quamedex.tpms.data.peripheral;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.CompatDataSource;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.data.peripheral.serialPort.SerialPortDataSource;
import com.quamedex.tpms.utils.BroadcastHelper;
import com.quamedex.tpms.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 作为数据源时, peripheral 是外设设备, 通过 usb 连接.
 */
public class PeripheralDataSourceManager extends BaseDataSource implements TireDataController.DataProducerAware {
    private static final String TAG = "PeripheralDataSourceManager";
    /**
     * Inner source that commands are forwarded to; null until setDataProducer assigns it and set
     * back to null by destroyDataSource, so every forwarding method checks it first.
     */
    private BaseDataSource mDataSource;
    /**
     * 通过这个 BroadcastReceiver 监听设备连接状态.
     */
    private final BroadcastReceiver mReceiver = new PeripheralBroadcastReceiver();
    /**
     * 已经接入的外设设备, 要使用 | 已经使用的
     */
    private UsbDevice mAttachedDevice, mCurrentDevice;
    /**
     * Static list of vendor/product id pairs filled once by the static block; filterDevice and
     * findDeviceAndInit check it before the generic id rule.
     */
    private static ArrayList<ConcreteDevice> mConcreteDevices = new ArrayList<>();
    /**
     * True from initDataSource until a detach of mCurrentDevice, DATA_SOURCE_NOTICE or
     * NO_RECEIVE_DATA clears it; while true, tryUseDevice parks a permitted device instead of
     * rebuilding the source.
     */
    private boolean initDataSourceNow = false;

    static {
        mConcreteDevices.add(new ConcreteDevice(0x0403, 0x6001));
        mConcreteDevices.add(new ConcreteDevice(0x0403, 0x6015));
        mConcreteDevices.add(new ConcreteDevice(0x1A86, 0x7523));
        mConcreteDevices.add(new ConcreteDevice(0x10C4, 0xEA60));
    }

    /**
     * A device matches an entry only when both vendor and product ids are equal; a null device
     * never matches.
     */
    private static class ConcreteDevice {
        public int vendorId;
        public int productId;

        public ConcreteDevice(int vendorId, int productId) {
            this.vendorId = vendorId;
            this.productId = productId;
        }

        public boolean compare(UsbDevice usbDevice) {
            if (usbDevice == null) {
                return false;
            }
            return usbDevice.getVendorId() == vendorId && usbDevice.getProductId() == productId;
        }

        @Override
        public String toString() {
            return "ConcreteDevice{" +
                    "vendorId=" + vendorId +
                    ", productId=" + productId +
                    '}';
        }
    }

    /**
     * Receivers are registered before findDeviceAndInit runs, so a permission reply caused by the
     * first scan is already caught by onReceive.
     */
    public PeripheralDataSourceManager(TireDataController.DataProducerAware dataAware) {
        super(dataAware);

        // 注册监听器, 监听 app 设备申请权限的状态
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("tpms.intent.action.REQUEST_DEVICE_USE_PERMISSION");
        localFilter.addAction("tpms.intent.action.DATA_SOURCE_NOTICE");
        LocalBroadcastHelper.getInstance().registerReceiver(mReceiver, localFilter);

        IntentFilter globalFilter = new IntentFilter();
        globalFilter.addAction("tpms.intent.action.NO_RECEIVE_DATA");
        globalFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        globalFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        globalFilter.addAction("tpms.intent.action.REQUEST_DEVICE_USE_PERMISSION");
        // Receives USB attach/detach system broadcasts, the no-data notice and the reply to
        // requestUserPermission; the permission relay and DATA_SOURCE_NOTICE come through the local
        // broadcast helper.
        ContextCompat.registerReceiver(TPMSApplication.getAppContext(), mReceiver, globalFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 扫描已知外设, 尝试对接
        findDeviceAndInit();
    }

    /**
     * Non-static inner class, so it reads and writes the manager's device fields and flag
     * directly; the same instance serves both registrations.
     */
    private class PeripheralBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // An attach only logs; a device is used only after the scan or a permission reply
            // routes it to tryUseDevice.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                // 有新的外设设备插入
                UsbDevice attachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                LogUtils.error(TAG, "插入设备 : %s", attachedDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                // 移除没有权限的 mAttachedDevice
                UsbDevice detachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                LogUtils.error(TAG, "移除设备：detachedDevice = %s, mAttachedDevice = %s", detachedDevice, mAttachedDevice);
                // Forgetting the parked device here keeps a later NO_RECEIVE_DATA from setting up
                // a device that is gone.
                if (mAttachedDevice != null && mAttachedDevice.equals(detachedDevice)) {
                    mAttachedDevice = null;
                }

                if (mCurrentDevice != null && mCurrentDevice.equals(detachedDevice)) {
                    mCurrentDevice = null;
                    // 断开
                    initDataSourceNow = false;
                }

                if (mDataSource != null) {
                    UsbDevice currentDevice = mDataSource.getConnectUsbDevice();
                    LogUtils.error(TAG, " 当前记录的数据源设备 ：%s", currentDevice);
                    // Matched by device name against the device the inner source itself recorded;
                    // both sides must be non-null, and a match tears the source down through
                    // destroyDataSource.
                    if (currentDevice != null && detachedDevice != null && currentDevice.getDeviceName().equals(detachedDevice.getDeviceName())) {
                        destroyDataSource("UsbManager.ACTION_USB_DEVICE_DETACHED");
                        LogUtils.error(TAG, "移除的设备和当前获取数据的设备为同一个");
                    }
                }
            } else if ("tpms.intent.action.REQUEST_DEVICE_USE_PERMISSION".equals(intent.getAction())) {
                UsbDevice attachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // 过滤一下
                UsbDevice usbDevice = filterDevice(attachedDevice);
                tryUseDevice("PERMISSION", usbDevice);
            } else if ("tpms.intent.action.DATA_SOURCE_NOTICE".equals(intent.getAction())) {
                // 数据源更新, 允许重新初始化数据源
                initDataSourceNow = false;
            } else if ("tpms.intent.action.NO_RECEIVE_DATA".equals(intent.getAction())) {
                // 重新初始化数据源
                initDataSourceNow = false; // 重置 init 状态
                // 使用等待中的 mAttachedDevice
                if (mAttachedDevice != null) {
                    // 重新初始化数据源
                    initDataSource(mAttachedDevice);
                    // The parked device is consumed once; after it is handed on, another parked
                    // device is needed for the next retry.
                    mAttachedDevice = null;
                    LogUtils.error(TAG, "自动尝试初始化数据源");
                }
            }
        }
    }

    /**
     * 过滤当前设备, 进行详细的判断, 和挑选
     */
    private UsbDevice filterDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return null;
        }
        // 已知的 usb device, 直接返回自己
        for (ConcreteDevice concreteDevice : mConcreteDevices) {
            if (concreteDevice.compare(usbDevice)) {
                LogUtils.error(TAG, "过滤已知设备");
                return usbDevice;
            }
        }
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        // Accepts only when vendorId is not 7531 and productId is none of 1, 2 or 3: vendor 0x1234
        // with product 5 is accepted, vendor 0x1234 with product 2 is rejected, vendor 7531 with
        // product 5 is rejected. This is the inverse of the skip rule in findDeviceAndInit.
        if (vendorId != 7531 && productId != 1 && productId != 2 && productId != 3) {
            LogUtils.error(TAG, "简单过滤");
            return usbDevice;
        }

        return null;
    }

    /**
     * 寻找可用的设备, 并初始化
     */
    private void findDeviceAndInit() {
        // On API 19 and below a SerialPortDataSource is built with mDataConsumer, and the USB scan
        // below still runs afterwards.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            new SerialPortDataSource(mDataConsumer);
        }
        UsbManager usbManager = (UsbManager)TPMSApplication.getAppContext().getSystemService(Context.USB_SERVICE);
        // The map is keyed by device name and a HashMap has no fixed iteration order, so with
        // several candidates the one picked is not predictable.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // 先尝试已知设备
        Collection<UsbDevice> values = deviceList.values();
        // The whitelist pass covers all devices first, so a listed device wins even if a generic
        // candidate comes earlier; only the first listed match is tried.
        for (UsbDevice usbDevice : values) {
            for (ConcreteDevice concreteDevice : mConcreteDevices) {
                if (concreteDevice.compare(usbDevice)) {
                    tryUseDevice("找到已知设备", usbDevice);
                    return;
                }
            }
        }
        // 简单过滤
        for (UsbDevice usbDevice : values) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            // Devices meeting the skip rule are passed over, and the break means only the first
            // remaining device is tried.
            if (vendorId == 7531 || productId == 1 || productId == 2 || productId == 3) {
                continue;
            }
            tryUseDevice("简单过滤", usbDevice);
            break;
        }
    }

    /**
     * 尝试使用外设
     */
    private void tryUseDevice(String from, UsbDevice usbDevice) {
        LogUtils.error(TAG, from + " tryUseDevice " + usbDevice);
        tryUseDevice(usbDevice, false);
    }

    /**
     * Nothing happens for a null device or a null UsbManager.
     */
    private void tryUseDevice(UsbDevice usbDevice, boolean retry) {
        if (usbDevice != null) {
            UsbManager usbManager = (UsbManager)TPMSApplication.getAppContext().getSystemService(Context.USB_SERVICE);
            LogUtils.debug(TAG, "usbManager = %s", usbManager);
            if (usbManager != null) {
                // 检测是否已经有权限
                if (usbManager.hasPermission(usbDevice)) {
                    LogUtils.error(TAG, "用户已经允许过设备使用权限");
                    LogUtils.error(TAG, "initDataSourceNow = %s, mDataSource = %s", initDataSourceNow, mDataSource);
                    if (!initDataSourceNow) {
                        // destroy 已连接的设备
                        destroyDataSource("tryUseDevice");
                        mCurrentDevice = usbDevice;
                        initDataSource(usbDevice);
                    } else {
                     // Overwrites any device already parked; the parked device is used when
                     // NO_RECEIVE_DATA arrives.
                     mAttachedDevice = usbDevice; // 当前设备正在尝试初始化, 就等初始化完再说.
                    }
                    return;
                }
                // Permission is requested only above API 23 (M); on M and below the method returns
                // without asking.
                LogUtils.error(TAG, "%s 需要向用户申请权限 AndroidVersion = %s, 平台信息 = %s, recursive = %s", usbDevice, Build.VERSION.SDK_INT, Build.MODEL, retry);
                // 需要向用户申请权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // 避免重复递归调用
                    if (!retry) {
                        // 后面广播会主动接收.
                        requestUserPermission(usbDevice);
                        // The second pass re-checks hasPermission at once and uses the device if
                        // granted; with retry true it will not ask again, leaving the broadcast
                        // reply to call tryUseDevice later.
                        tryUseDevice(usbDevice, true); // 递归调用一次.
                    }
                }
            }
        }
    }

    /**
     * Sends the no-data broadcast even when there was no inner source to destroy.
     */
    private void destroyDataSource(String from) {
        LogUtils.debug(TAG, "%s call destroyDataSource(%s).", from, this.getClass().getSimpleName());

        if (mDataSource != null) {
            // clearData runs while mDataSource is still set, because the override also clears the
            // inner source.
            clearData();
            mDataSource.onDestroy();
            mDataSource = null;
        }

        BroadcastHelper.sendNoReceiveDataBroadcast2(from);
    }


    @Override
    public void onAccSleep() {

    }

    @Override
    public void cancelMatchTire() {
        if (mDataSource != null) {
            mDataSource.cancelMatchTire();
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        if (mDataSource != null) {
            mDataSource.clearData();
        }
    }

    @Override
    public void exchangeTireLocation(int tireLoc1, int tireLoc2) {
        LogUtils.debug(TAG, "exchangeTireLocation: tireLoc1 = %s, tireLoc2 = %s, mDataSource = %s",tireLoc1, tireLoc2, mDataSource);
        // With no inner source the exchange is reported as failed, so the caller still gets a
        // result.
        if (mDataSource != null) {
            mDataSource.exchangeTireLocation(tireLoc1, tireLoc2);
        } else {
            noticeOnExchangeResult(tireLoc1, tireLoc2, false);
        }
    }

    @Override
    public DataSource getDataSourceType() {
        // Always reports PeripheralUsb1, whatever device is attached.
        return DataSource.PeripheralUsb1.INSTANCE;
    }

    @Override
    protected void handleMatchOverTime(int tirePos) {
        // Only logs; match timeouts are not handled by this wrapper.
        LogUtils.error(TAG, "handleMatchOverTime should not be call...");
    }

    @Override
    protected void notice(@NonNull TirePressureBean tirePressureBean, @Nullable Protocol protocol) {
        // ignore this
    }

    @Override
    public boolean isMatching() {
        // False whenever no inner source exists.
        return mDataSource != null && mDataSource.isMatching();
    }

    @Override
    public void matchTire(int tireLoc) {
        if (mDataSource != null) {
            mDataSource.matchTire(tireLoc);
        }
    }

    /**
     * Leaves the inner source and both receivers in place and skips super; the annotation silences
     * the missing-super-call lint check.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG,"作为外设数据源包装管理... 不进行 destroy.");
    }

    @Override
    public void queryDeviceIdentity() {
        // Runs the base query first, then forwards it to the inner source if present.
        super.queryDeviceIdentity();
        if (mDataSource != null) {
            mDataSource.queryDeviceIdentity();
        }
    }

    @Override
    public void querySensorVoltage() {
        super.querySensorVoltage();
        if (mDataSource != null) {
            mDataSource.querySensorVoltage();
        }
    }

    @Override
    public void requestData() {
        if (mDataSource != null) {
            mDataSource.requestData();
        }
    }

    @Override
    public void setDataProducer(BaseDataSource baseDataSource) {
        // The inner source is stored, but this manager is what gets registered with mDataConsumer,
        // so consumers keep talking to the wrapper across source rebuilds.
        mDataSource = baseDataSource;

        mDataConsumer.setDataProducer(this);
    }

    @Override
    public void setExchangeTireLocationListener(TireDataController.TireExchangeListener exchangeTireLocationListener) {
        // A listener set while no inner source exists is not stored and does not reach a later
        // source.
        if (mDataSource != null) {
            mDataSource.setExchangeTireLocationListener(exchangeTireLocationListener);
        }
    }

    @Override
    public void setMatchTireCallBack(TireDataController.TireMatchListener matchTireCallBack) {
        if (mDataSource != null) {
            mDataSource.setMatchTireCallBack(matchTireCallBack);
        }
    }

    @Override
    public void setOnTPMSCallBack(TireDataController.TirePressureListener onTPMSCallBack) {
        if (mDataSource != null) {
            mDataSource.setOnTPMSCallBack(onTPMSCallBack);
        }
    }

    @Override
    public void writeData(byte[] writeData) {
        if (mDataSource != null) {
            mDataSource.writeData(writeData);
        }
    }

    /**
     * 权限申请
     */
    private void requestUserPermission(UsbDevice usbDevice) {
        // setPackage limits delivery to this app's own package.
        Intent intent = new Intent("tpms.intent.action.REQUEST_DEVICE_USE_PERMISSION")
                .setPackage(TPMSApplication.getAppContext().getPackageName());
        // Request code 0, mutable so that the system can add the device (EXTRA_DEVICE) and the
        // answer. The reply comes back to this app as a broadcast with this action.
        PendingIntent requestPendingIntent = PendingIntent.getBroadcast(TPMSApplication.getAppContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
        UsbManager usbManager = (UsbManager)TPMSApplication.getAppContext().getSystemService(Context.USB_SERVICE);
        // The system asks the user and answers through the PendingIntent broadcast, which
        // onReceive passes to filterDevice and tryUseDevice.
        usbManager.requestPermission(usbDevice, requestPendingIntent);
    }

    private void initDataSource(final UsbDevice connectUsbDevice) {
        // The flag is set before the source is built, so any tryUseDevice call during setup parks
        // its device instead of starting a second setup.
        this.mInitialized = false; // 重置
        initDataSourceNow = true;
        // The new source is not kept here; mDataSource is filled only when setDataProducer is
        // called.
        CompatDataSource dataSource = new CompatDataSource(this);
        // The device given here is what getConnectUsbDevice later returns for the detach name
        // check.
        dataSource.setConnectUsbDevice(connectUsbDevice);
    }
}
