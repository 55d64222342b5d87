package com.quamedex.tpms;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.OsAccountService;

import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.utils.TpmsHelper;

import org.joor.Reflect;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import server.StandInServer;

/** Setup that several tests share. */
public final class Fixtures {
    private Fixtures() {
    }

    /** DataRepo forgets the service it bound and the tyres it kept: a later test binds its own. */
    public static void resetDataRepo() {
        Reflect.onClass(DataRepo.class).set("deviceService", null).set("isConnecting", false).field("tireFlows").call("clear");
    }

    /** The Bluetooth source, ready: location granted, Bluetooth on, the sensor kit bound. */
    public static void bluetoothSourceReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TpmsHelper.setDataSourceType(DataSource.Bluetooth.INSTANCE);
        DataRepo.INSTANCE.setDeviceBound(true);
    }

    /** Binding the account service of the region reaches this app's own, as on a device. */
    public static void bindAccountService(boolean overseas) {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends Service> type = overseas ? OsAccountService.class : AccountService.class;
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
    }

    /**
     * A TC sensor's advertisement, handed to the Bluetooth scan's callbacks: flags, then state,
     * voltage 3.0 V, temperature 25 °C, 300 (15.4 psi), then the TC service.
     */
    public static void advertise(String mac, int state) {
        byte[] bytes = {2, 1, 6, 7, (byte) 0xFF, (byte) state, 30, 25, 0x01, 0x2C, 0, 3, 3, 0x28, (byte) 0xA8};
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(bytes), -50, System.nanoTime());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** External storage mounted and permitted, with the API settings file that points the app at the server. */
    public static void pointAppAt(StandInServer server) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.writeApiSettings(new File(Environment.getExternalStorageDirectory(), "QuameDex/TPMS/Api"));
    }
}
