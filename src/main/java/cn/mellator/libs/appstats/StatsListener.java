package cn.mellator.libs.appstats;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Receives a batch of active events and reports how delivery went by calling back with a
 * DeliveryState.
 */
public interface StatsListener {
    void onStats(@NotNull List<ActiveEvent> events, @NotNull Function1<? super DeliveryState,
            Unit> callback);
}
