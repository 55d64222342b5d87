/*
 * Singleton that implements TPMSDao by forwarding every call to the Room-generated
 * database.tpmsDao.
 */
package com.quamedex.tpms.db

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

object TpmsDao2 : TPMSDao {

  /**
   * Taken at object initialisation, so the first use of TpmsDao2 forces the database to be built.
   */
  private val dao: TPMSDao = database.tpmsDao

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  override fun insertDevice(devices: TpmsDevice) = dao.insertDevice(devices)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  override fun insertDevices(devices: List<TpmsDevice>) = dao.insertDevices(devices)

  @Query("SELECT * FROM tpms_data WHERE vehicleType = :vehicleType")
  override fun getDataByVehicleType(vehicleType: Int): List<TPMSData> {
    return dao.getDataByVehicleType(vehicleType)
  }

  @Query("SELECT * FROM tpms_device WHERE vehicleType = :vehicleType")
  override fun getDevicesByVehicleType(vehicleType: Int): List<TpmsDevice> {
    return dao.getDevicesByVehicleType(vehicleType)
  }

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  override fun insertData(tpmsData: TPMSData) = dao.insertData(tpmsData)

  @Query("SELECT * FROM tpms_device")
  override fun observeDevices(): Flow<List<TpmsDevice>> = dao.observeDevices()

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  override fun insertDataList(tpmsData: List<TPMSData>) = dao.insertDataList(tpmsData)

  @Query("SELECT * FROM tpms_device")
  override fun getAllDevices(): List<TpmsDevice> = dao.getAllDevices()

}
