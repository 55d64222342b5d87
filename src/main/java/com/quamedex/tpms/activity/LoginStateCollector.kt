/*
 * Shows the activity's no-data view only when TpmsData.NoData is emitted; null and every other
 * value are ignored.
 */
package com.quamedex.tpms.activity

import com.quamedex.tpms.data.TpmsData

internal class LoginStateCollector(
    private val activity: MainActivity
) : suspend (@JvmSuppressWildcards TpmsData?) -> Unit {
    override suspend fun invoke(data: TpmsData?) {
        when (data) {
            TpmsData.NoData -> {
                with(activity) { showNoData() }
            }
            else -> {}
        }
    }
}
