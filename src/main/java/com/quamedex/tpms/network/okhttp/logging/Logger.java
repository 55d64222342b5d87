package com.quamedex.tpms.network.okhttp.logging;

import org.jetbrains.annotations.NotNull;

/**
 * 日志记录器
 */
public interface Logger {
    /**
     * 输出详细信息
     */
    void verbose(@NotNull String tag, @NotNull String msg);

    /**
     * 输出调试信息
     */
    void debug(@NotNull String tag, @NotNull String msg);

    /**
     * 输出一般信息
     */
    void info(@NotNull String tag, @NotNull String msg);

    /**
     * 输出错误信息
     */
    void error(@NotNull String tag, @NotNull String msg);
}
