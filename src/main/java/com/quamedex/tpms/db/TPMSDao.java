/*
 * Declares the Room queries over the sensor and reading tables. Every insert replaces any row with
 * the same primary key. Reads filter by vehicle type or return every device. observeDevices emits
 * the device list again whenever tpms_device changes.
 */
package com.quamedex.tpms.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Paired sensors (tpms_device) and their last readings (tpms_data). room-compiler generates the
 * implementation; TpmsDao2 hands every call to it.
 */
@Dao
public interface TPMSDao {

    /**
     * REPLACE deletes the conflicting row and inserts the new one, so saving a device again
     * overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDevice(TpmsDevice devices);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDevices(List<TpmsDevice> devices);

    @Query("SELECT * FROM tpms_data WHERE vehicleType = :vehicleType")
    List<TPMSData> getDataByVehicleType(int vehicleType);

    @Query("SELECT * FROM tpms_device WHERE vehicleType = :vehicleType")
    List<TpmsDevice> getDevicesByVehicleType(int vehicleType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertData(TPMSData tpmsData);

    @Query("SELECT * FROM tpms_device")
    Flow<List<TpmsDevice>> observeDevices();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDataList(List<TPMSData> tpmsData);

    @Query("SELECT * FROM tpms_device")
    List<TpmsDevice> getAllDevices();
}
