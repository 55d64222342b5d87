/*
 * Callback for a Bluetooth device: one method reports signal strength, annotated to lie between
 * -720 and 840, and another reports detection.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 蓝牙设备监听器
 */
public interface BluetoothRangeListener {
    void onRangeChanged(@NonNull BluetoothDevice device,
                        @IntRange(from = -720L, to = 840L)
                        int rssi);

    void onDeviceDetected(@NonNull BluetoothDevice device);
}
