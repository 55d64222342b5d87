/*
 * Reports whether a source is active and lets listeners register to receive the new boolean
 * through onStateChanged.
 */
package com.quamedex.bases.system;

import org.jetbrains.annotations.NotNull;

public interface StateSource {
    boolean isActive();

    void addListener(@NotNull StateListener listener);

    void removeListener(@NotNull StateListener listener);

    interface StateListener {
        void onStateChanged(boolean active);
    }
}
