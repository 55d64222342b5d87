package cn.mellator.libs.appstats;

import annotations.NotNull;

import java.util.List;

import function.ResultCallback;

import kotlin.Unit;

public interface StatsListener {
    /**
     * Results go back through callback rather than through a return value.
     */
    void onStats(@NotNull List<ActiveEvent> events, @NotNull ResultCallback<? super DeliveryState,
            Unit> callback);
}
