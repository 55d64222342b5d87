package com.quamedex.tpms.bean

import cn.mellator.libs.tpms.api.DataSource

/**
 * The kind of a paired sensor, under the data source its readings come through. The names and
 * ordinals come from DeviceTypeSealedEnum.
 */
sealed class DeviceType(val type: DataSource) {

    sealed class Bluetooth : DeviceType(DataSource.Bluetooth) {

        data object TC : Bluetooth()

        data object BCS : Bluetooth()
    }

    companion object
}
