/*
 * Builds a new BaseDataSource for the calling TPMSService from a DataSource value, so choosing
 * between USB peripheral, vehicle, AIDL and Bluetooth backends happens in one switch.
 */
@file:JvmName("DataSourceFactoryKt")

package com.quamedex.tpms.service

import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.tpms.data.BaseDataSource
import com.quamedex.tpms.data.auto.tw.TwCarServiceSource
import com.quamedex.tpms.data.auto.tw.TwVehicleDataSource
import com.quamedex.tpms.data.bluetooth.BluetoothDataSource
import com.quamedex.tpms.data.peripheral.PeripheralDataSource2
import com.quamedex.tpms.data.peripheral.PeripheralDataSourceManager

/**
 * Every call constructs a fresh instance.
 */
fun TPMSService.createDataSource(dataSourceType: DataSource): BaseDataSource? = when (dataSourceType) {
    DataSource.PeripheralUsb1 -> PeripheralDataSourceManager(this)
    DataSource.PeripheralUsb2 -> PeripheralDataSource2(this, this)
    DataSource.OriginalVehicleTwCmCpy -> TwVehicleDataSource(this)
    DataSource.OriginalVehicleTwAidl -> TwCarServiceSource(this, this)
    DataSource.Bluetooth -> BluetoothDataSource(this, this)
    // Unknown yields null, so callers must handle having no source; the when has no else branch,
    // so a new DataSource value fails to compile until it is mapped here.
    DataSource.Unknown -> null
}
