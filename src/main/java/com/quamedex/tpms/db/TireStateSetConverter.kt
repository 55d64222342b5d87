/*
 * Stores a TireStateSet in a Room column as its integer flags and rebuilds it from that integer
 * when read.
 */
package com.quamedex.tpms.db

import androidx.room.TypeConverter

import com.quamedex.tpms.bean.TireStateSet

class TireStateSetConverter {

    @TypeConverter
    fun toTireStateSet(stateFlags: Int) = TireStateSet(flags = stateFlags)

    @TypeConverter
    fun fromTireStateSet(tireStateSet: TireStateSet) = tireStateSet.stateFlags
}
