/*
 * Room generates the subclass, and getTpmsDao returns its DAO. The listed converters map the
 * entities' custom field types to column values and back.
 */
package com.quamedex.tpms.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The Room database "tpms-db" (built by DatabaseInitializer).
 */
@Database(entities = {TpmsDevice.class, TPMSData.class}, version = 1, exportSchema = false)
@TypeConverters({TireStateSetConverter.class, VehicleTypeConverter.class, DeviceTypeConverter.class,
        TireLocConverter.class})
public abstract class TPMSDatabase extends RoomDatabase {

    public abstract TPMSDao getTpmsDao();
}
