package cn.mellator.libs.appstats;

import annotations.NotNull;

public interface ConnectionMonitor {

    void close();

    @NotNull
    ConnectionState getState();

    boolean isConnected();

    void start();
}
