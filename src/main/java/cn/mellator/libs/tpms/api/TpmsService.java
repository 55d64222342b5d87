package cn.mellator.libs.tpms.api;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import annotations.NotNull;
import annotations.Nullable2;

import function.ResultCallback;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

public interface TpmsService {
    void connect(@NotNull String variant, boolean state);

    void disconnect(@NotNull String variant);

    /**
     * Can throw RemoteException, so callers must handle a failed remote call.
     */
    void querySensorVoltage() throws RemoteException;

    /**
     * The callback may be null.
     */
    boolean launchApp(@NotNull Context context, @Nullable2 ResultCallback<? super Intent, Unit> callback);

    void unbindService(@NotNull String variant);

    @NotNull
    Flow<TpmsData> getAllTireDataFlow();

    @NotNull
    Flow<SensorLocation[]> getSensorFlow();

    /**
     * Carries TPMSState values. As a StateFlow, it always holds a current value for new
     * collectors.
     */
    @NotNull
    StateFlow<TPMSState> getTireTypes();

    @NotNull
    StateFlow<PressureUnit> getVehicleTypes();

    @NotNull
    StateFlow<TempUnit> getTireUnits();

    @NotNull
    StateFlow<TireInfo> getVehicleInfoFlow();

    /**
     * Can return null, unlike getTireDataFlow, so check the result before use.
     */
    @Nullable2
    TpmsData getTireData(int tire);

    @NotNull
    Flow<TpmsData> getTireDataFlow(int tire);

    void requestData();

    final class TpmsServiceDefaults {
        /**
         * Fills in omitted arguments for connect. A non-null superMarker always throws.
         */
        public static void connect(
                TpmsService tpmsService, String variant, boolean state, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: connect");
            }
            // Bit 2 marks state as omitted, so it defaults to false.
            if ((defaultMask & 2) != 0) {
                state = false;
            }
            tpmsService.connect(variant, state);
        }

        public static boolean launchApp(
                TpmsService tpmsService, Context context, ResultCallback resultCallback, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: launchApp");
            }
            // Bit 2 marks the callback as omitted, so launchApp receives null.
            if ((defaultMask & 2) != 0) {
                resultCallback = null;
            }
            return tpmsService.launchApp(context, resultCallback);
        }
    }
}
