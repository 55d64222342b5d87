/*
 * Adds DataSource extensions for name, ordinal, the full list and name parsing, each one
 * delegating to DataSourceSealedEnum.
 */
package cn.mellator.libs.tpms.api

fun DataSource.toName(): String = DataSourceSealedEnum.nameOf(this)

fun DataSource.toOrdinal(): Int = DataSourceSealedEnum.ordinalOf(this)

val DataSource.Companion.sealedEnum: DataSourceSealedEnum
    get() = DataSourceSealedEnum

val DataSource.Companion.allValues: List<DataSource>
    get() = DataSourceSealedEnum.values

fun DataSource.Companion.parseName(name: String): DataSource =
    DataSourceSealedEnum.valueOf(name)
