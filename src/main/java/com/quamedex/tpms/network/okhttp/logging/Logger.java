package com.quamedex.tpms.network.okhttp.logging;

import f6.l_2;

/**
 * 日志记录器
 */
public interface Logger {
    /**
     * 输出详细信息
     */
    void verbose(@l_2 String tag, @l_2 String msg);

    /**
     * 输出调试信息
     */
    void debug(@l_2 String tag, @l_2 String msg);

    /**
     * 输出一般信息
     */
    void info(@l_2 String tag, @l_2 String msg);

    /**
     * 输出错误信息
     */
    void error(@l_2 String tag, @l_2 String msg);
}
