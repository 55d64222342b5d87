/*
 * Lets a component report, never as null, which tire data source type and which protocol it
 * serves.
 */
package com.quamedex.tpms.data;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import org.jetbrains.annotations.NotNull;

/**
 * 数据源提供者接口
 */
public interface DataSourceProvider {
    @NotNull
    DataSource getDataSourceType();

    @NotNull
    Protocol getProtocol();
}
