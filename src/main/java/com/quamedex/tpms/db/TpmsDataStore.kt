package com.quamedex.tpms.db

/**
 * Keeps the last reading of each paired sensor in tpms_data. Callers run it off the main thread.
 */
object TpmsDataStore {
    fun save(data: TPMSData) = TpmsDao2.insertData(data)
}
