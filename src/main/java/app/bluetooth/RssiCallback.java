/*
 * Callback interface that receives a Bluetooth device and an RSSI value annotated to the range 0
 * to 0xFFFF.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 常用蓝牙rssi回调
 *
 */
public interface RssiCallback {
    void onRssiRead(@NonNull final BluetoothDevice device,
                    @IntRange(from = 0x0000, to = 0xFFFF) int rssi);
}
