/*
 * Exposes a single database instance, built once on first access.
 */
package com.quamedex.tpms.db

internal const val DB_TAG = "DB"

private val databaseLazy: Lazy<TPMSDatabase> = lazy(DatabaseInitializer)

/**
 * 获取本地数据库
 * */
val database: TPMSDatabase get() = databaseLazy.value
