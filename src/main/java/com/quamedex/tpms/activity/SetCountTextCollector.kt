/*
 * Writes the data source name plus each emitted count, so source BLE with count 3 shows "BLE (3)";
 * null emissions change nothing.
 */
package com.quamedex.tpms.activity

import cn.mellator.libs.tpms.api.Protocol

internal class SetCountTextCollector(
    private val activity: MainActivity,
    private val dataSource: String
) : suspend (@JvmSuppressWildcards Pair<Protocol, Int>?) -> Unit {
    override suspend fun invoke(dataNotify: Pair<Protocol, Int>?) {
        dataNotify?.let { (_, count) ->
            activity.viewBinding.tvCurrentDataSource.text = "$dataSource ($count)"
        }
    }
}
