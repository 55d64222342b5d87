/*
 * Callback delivering a time, as a Calendar, obtained for a given Bluetooth device.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import java.util.Calendar;

public interface BluetoothTimeListener {
    /**
     * 获取到的时间
     */
    void onTimeChanged(@NonNull BluetoothDevice device,
                       @NonNull Calendar calendar);
}
