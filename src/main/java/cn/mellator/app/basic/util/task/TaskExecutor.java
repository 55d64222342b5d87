/*
 * An Executor that can also post a Runnable after a delay in milliseconds and remove it again.
 */
package cn.mellator.app.basic.util.task;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
    void remove(@NotNull Runnable runnable);

    void postDelayed(long delayMillis, @NotNull Runnable runnable);
}
