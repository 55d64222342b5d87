package cn.mellator.libs.appstats;

import annotations.NotNull;
import annotations.Nullable2;

import java.util.List;

public interface StatsDao {
    @NotNull
    List<PendingEvent> findPending(long olderThan);

    /**
     * Nullable, so callers must handle the case where no id comes back.
     */
    @Nullable2
    Long findLastId();

    @NotNull
    List<ReportHistory> findHistory(long minRequestedAt);

    void markDeleted(@NotNull List<Long> ids, long requestedAt);

    void markConfirmed(@NotNull List<Long> ids, long confirmedAt);

    void deleteBefore(long upto);

    /**
     * May return null instead of a new id; check before using it.
     */
    @Nullable2
    Long insert(@NotNull ActiveEvent event, @NotNull String packageName, @NotNull String serviceId);

    boolean hasPending();

    void setEnabled(boolean enabled);

    void clearAll();
}
