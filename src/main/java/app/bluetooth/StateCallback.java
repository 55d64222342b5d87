package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * Inherits the state codes, so implementers can compare newState without qualifying names.
 */
public interface StateCallback extends StateConstants {
    /**
     * Reports a new connection state of a device.
     *
     * @param device   a device that changed the connection state
     * @param newState the new connection state
     */
    void onStateChanged(@NonNull final BluetoothDevice device, final int newState);
}
