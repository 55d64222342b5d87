/*
 * Singleton NetworkObserver that always reports a connection and does nothing on shutdown.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

final class NoopNetworkTask implements NetworkObserver {

    @NotNull
    public static final NoopNetworkTask INSTANCE = new NoopNetworkTask();

    /**
     * The private constructor keeps INSTANCE the only object.
     */
    private NoopNetworkTask() {
    }

    @Override
    public boolean isNetworkConnected() {
        return true;
    }

    @Override
    public void shutdown() {
    }
}
