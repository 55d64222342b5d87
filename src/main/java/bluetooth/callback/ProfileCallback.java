/*
 * Listener for three device events, each given a non-null device: a connection change with a
 * reason, an int array update and a bond change. It also declares int mode constants and two
 * source-retained annotation types.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ProfileCallback extends StateConstants {
    void onConnectionChanged(@NonNull BluetoothDevice targetDevice, int mode, int reason);

    void onUuidsUpdated(@NonNull BluetoothDevice anyDevice, @NonNull int[] resultsValue);

    void onBondChanged(@NonNull BluetoothDevice anyDevice, int mode);

    /**
     * Each typeModeN holds the same value as eventModeN for 2 to 4, so an int alone cannot show
     * which family it came from.
     */
    int eventMode1 = 1;
    int typeMode2 = 2;
    int eventMode2 = 2;
    int typeMode3 = 3;
    int eventMode3 = 3;
    int typeMode4 = 4;
    int eventMode4 = 4;

    /**
     * Source retention drops both annotations at compile time, so neither can be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ModeDef {
    }
}
