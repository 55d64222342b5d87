/*
 * Contract for running a Runnable in the background, posting one to the main thread, and
 * cancelling one.
 */
package cn.mellator.app.basic.util.task;

import org.jetbrains.annotations.NotNull;

public interface TaskDispatcher {

    boolean cancel(@NotNull Runnable runnable);

    void execute(@NotNull Runnable runnable);

    void runOnMain(@NotNull Runnable runnable);
}
