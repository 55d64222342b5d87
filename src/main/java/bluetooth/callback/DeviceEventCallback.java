/*
 * Single-method listener that receives a non-null device and an int mode, and inherits the
 * StateConstants codes.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface DeviceEventCallback extends StateConstants {
    void onDeviceEvent(@NonNull BluetoothDevice anyDevice, int mode);
}
