/*
 * Persistence contract for stats events. It inserts events, fetches those due, schedules retries,
 * confirms delivery and loads confirmed history. It also records polling and handles the deferral
 * and cooldown flags.
 */
package cn.mellator.libs.appstats;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface StatsDao {
    @NotNull
    List<PendingEvent> dueEvents(long now);

    /**
     * Nullable, so callers must handle the case where nothing is pending.
     */
    @Nullable
    Long nextAttemptAt();

    @NotNull
    List<ReportHistory> loadConfirmed(long now);

    /**
     * scheduleRetry and confirm both take a list of event ids with one timestamp: the next attempt
     * time or the confirmation time.
     */
    void scheduleRetry(@NotNull List<Long> ids, long nextAt);

    void confirm(@NotNull List<Long> ids, long confirmedAt);

    void markPolled(long now);

    /**
     * The returned id is nullable, so callers must handle an insert that yields no id.
     */
    @Nullable
    Long insertEvent(@NotNull ActiveEvent event, @NotNull String day, @NotNull String timeSource);

    boolean isHostActionRequired();

    void setDeferred(boolean deferred);

    void clearCooldown();
}
