/*
 * Contract for connecting, disconnecting and terminating connections by name, with a static helper
 * that fills in the default for force.
 */
package cn.mellator.ipc.aidl.connector.api;

import androidx.annotation.NonNull;

public interface ServiceConnector {

    final class ServiceConnectorDefaults {
        public static boolean connect(
                ServiceConnector serviceConnector, String name, boolean force, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: connect");
            }
            // Bit 2 of defaultMask marks force as omitted, so it becomes false. For example, mask
            // 2 with force true calls connect(name, false). A non-null superMarker throws before
            // this check.
            if ((defaultMask & 2) != 0) {
                force = false;
            }
            return serviceConnector.connect(name, force);
        }
    }

    boolean connect(@NonNull String name, boolean force);

    void disconnect(@NonNull String name);

    void terminate(@NonNull String name);
}
