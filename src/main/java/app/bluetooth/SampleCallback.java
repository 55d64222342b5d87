package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * Inherits the state codes, so implementers can compare them without qualifying names.
 */
public interface SampleCallback extends StateConstants {
    /**
     * TemperatureUtils treats 0 as Celsius and 1 as Fahrenheit. Time and sampleIndex may be null,
     * so check before use.
     */
    int modeV1 = 0;
    int modeW1 = 1;

    /**
     * Called when a new sample is received from the remote device.
     *
     * @param device      the source device
     * @param temperature the temperature
     * @param unit        the unit of temperature, either Celsius or Fahrenheit
     * @param time        time of sampling
     * @param sampleIndex the index of the sample
     */
    void onSampleReceived(@NonNull final BluetoothDevice device,
                          final float temperature,
                          final @TemperatureUnit int unit,
                          final @Nullable Calendar time,
                          final @Nullable Integer sampleIndex);
}
