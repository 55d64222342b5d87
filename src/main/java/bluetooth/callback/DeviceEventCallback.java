package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.p0_2;

/**
 * Extends StateConstants so implementers can use the stateCode values by simple name.
 */
public interface DeviceEventCallback extends StateConstants {
    void onDeviceEvent(@p0_2 BluetoothDevice anyDevice, int mode);
}
