/*
 * Maps a stored reading to its device's wheel position.
 */
package com.quamedex.tpms.db

import cn.mellator.libs.tpms.api.WheelPosition

fun TPMSData.toApiDevice(): WheelPosition {
  return tpmsDevice.tireLoc
}
