/*
 * Callback interface for per-device status changes, pairing, signal-strength reads and bond state,
 * with int constants for status and event codes.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 蓝牙设备回调
 */
public interface BluetoothStatusListener {
    int STATUS_1 = 1;
    int STATUS_2 = 2;
    int STATUS_3 = 3;
    int STATUS_4 = 4;

    /**
     * The EVENT_ constants skip 1 and 6 and share the values 2 to 4 with the STATUS_ constants, so
     * a bare int cannot tell the two sets apart.
     */
    int EVENT_2 = 2;
    int EVENT_3 = 3;
    int EVENT_4 = 4;
    int EVENT_5 = 5;
    int EVENT_7 = 7;
    int EVENT_8 = 8;
    int EVENT_9 = 9;

    /**
     * Both annotations declare no members and use source retention only, so they are gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothStatusFlags {}

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothEventFlags {}

    void onStatusChanged(@NonNull BluetoothDevice device,
                         int status,
                         int errorMsg);

    void onPairingChanged(@NonNull BluetoothDevice device, int status);


    /**
     * The rssi value here is annotated as non-negative, unlike the signed range in
     * BluetoothRangeListener.
     */
    void onRssiRead(@NonNull BluetoothDevice device, @IntRange(from = 0L) int rssi);

    void onBondStateChanged(@NonNull BluetoothDevice device, int state);
}
