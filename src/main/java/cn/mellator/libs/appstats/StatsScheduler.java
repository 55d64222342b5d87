package cn.mellator.libs.appstats;

import annotations.NotNull;

import java.util.List;

import function.ResultCallback;
import function.Supplier;

import kotlin.Unit;

public interface StatsScheduler {
    /**
     * Each call returns its own Cancellable; keep it to cancel that scheduling.
     */
    @NotNull
    Cancellable schedule(@NotNull StatsListener listener,
                         @NotNull List<ActiveEvent> list,
                         @NotNull Supplier<Unit> action,
                         @NotNull ResultCallback<? super DeliveryState, Unit> callback);

    @NotNull
    Cancellable scheduleDelayed(long delayMillis, @NotNull Supplier<Unit> action);

    void onStart(@NotNull Supplier<Unit> action);
}
