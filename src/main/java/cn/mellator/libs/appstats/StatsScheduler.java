/*
 * Schedules stats work in three ways: a listener run over an event list with an action and a
 * delivery callback, a delayed action, and a start hook. The first two return a Cancellable.
 */
package cn.mellator.libs.appstats;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public interface StatsScheduler {
    @NotNull
    Cancellable schedule(@NotNull StatsListener listener,
                         @NotNull List<ActiveEvent> list,
                         @NotNull Function0<Unit> action,
                         @NotNull Function1<? super DeliveryState, Unit> callback);

    /**
     * The delay is in milliseconds, and the returned Cancellable stops the pending action.
     */
    @NotNull
    Cancellable scheduleDelayed(long delayMillis, @NotNull Function0<Unit> action);

    void onStart(@NotNull Function0<Unit> action);
}
