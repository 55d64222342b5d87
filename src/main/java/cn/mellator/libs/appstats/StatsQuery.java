package cn.mellator.libs.appstats;

import annotations.NotNull;
import annotations.Nullable2;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface StatsQuery {
    /**
     * Returns either the DeliveryState or Kotlin's suspension marker, following the continuation
     * convention.
     */
    @Nullable2
    Object query(@NotNull List<ActiveEvent> events, @NotNull Continuation<? super DeliveryState> continuation);
}
