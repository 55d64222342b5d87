package bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.p0_2;

import java.util.Calendar;

/**
 * Implementations receive the device together with its time as a Calendar.
 */
public interface BluetoothTimeListener {
    /**
     * 获取到的时间
     */
    void onTimeChanged(@p0_2 BluetoothDevice device,
                       @p0_2 Calendar calendar);
}
