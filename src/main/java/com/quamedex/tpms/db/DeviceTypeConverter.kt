/*
 * Room type converter that stores a DeviceType as its name and maps a stored name back by
 * searching DeviceType.values.
 */
package com.quamedex.tpms.db

import androidx.room.TypeConverter
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.name
import com.quamedex.tpms.bean.values

class DeviceTypeConverter {
  @TypeConverter
  fun toDeviceType(name: String): DeviceType {
    // A stored name that matches no current DeviceType throws instead of returning null, so the
    // read fails.
    val type = DeviceType.values.firstOrNull { it.name == name }
      ?: throw IllegalArgumentException("Can not convert $name to DeviceType.")
    return type
  }

  @TypeConverter
  fun fromDeviceType(type: DeviceType): String = type.name

}
