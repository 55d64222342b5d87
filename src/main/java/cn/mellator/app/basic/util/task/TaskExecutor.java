package cn.mellator.app.basic.util.task;

import annotations.NotNull;

import java.util.concurrent.Executor;

/**
 * Extends Executor, so it can be passed to any API that takes an Executor.
 */
public interface TaskExecutor extends Executor {
    void post(@NotNull Runnable runnable);

    void postDelayed(long delayMillis, @NotNull Runnable runnable);
}
