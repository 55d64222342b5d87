package com.quamedex.bases.upgrade;

import java.io.File;

/**
 * 下载文件校验器，检测基础的文件包正确性。
 */
public interface FileChecker {
    /**
     * Returns whether the downloaded package passes basic validity checks.
     */
    boolean isPackageValid(File file);

    /**
     * 是否能安装当前文件，如果返回{@code false}，则不进行执行安装操作。
     *
     * @param file 需要安装的文件。
     * @return {@code true}：可以安装；否则不能安装。
     */
    boolean canInstall(File file);
}
