/*
 * Recognises TC tire sensors from scan results and decodes their advertisement bytes into a
 * TirePressureBean. matchesScanResult filters by device name and service UUID, and isValidFrame
 * checks a frame's length and status bits. parseTirePressure reads a status byte, then voltage,
 * temperature and a two-byte pressure, converting pressure into psi, bar and kPa. Both
 * isValidFrame and parseTirePressure move the buffer's position, so a buffer that has been checked
 * must be rewound before it is parsed.
 */
package com.quamedex.tpms.data.bluetooth

import android.bluetooth.BluetoothDevice
import cn.mellator.app.basic.extension.readUnsignedByte
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.db.TpmsDevice
import com.quamedex.tpms.utils.TpmsHelper.celsiusToFahrenheit
import com.quamedex.tpms.utils.TpmsHelper.psiToBar
import com.quamedex.tpms.utils.TpmsHelper.psiToKpa
import com.quamedex.tpms.utils.TpmsHelper.roundToOneDecimal
import no.nordicsemi.android.support.v18.scanner.ScanResult
import java.nio.ByteBuffer

/**
 * TC 蓝牙胎压设备的广播数据解析
 */
class TCBle : BleTpmsParser {

  override val deviceType: DeviceType.Bluetooth
    get() = DeviceType.Bluetooth.TC

  override fun onScanResult(
    scanResult: ScanResult,
    device: BluetoothDevice,
    deviceDesc: String,
    tpmsDevice: TpmsDevice,
    bytesBuf: ByteBuffer,
    bean: TirePressureBean,
  ) {
    parseTirePressure(bytesBuf, bean)
  }

  override fun matchesScanResult(
    scanResult: ScanResult,
    device: BluetoothDevice,
    deviceDesc: String,
  ): Boolean {
    val deviceName = device.name
    // A device with no name is not rejected here and is decided only by the service UUID check.
    if (deviceName != null && !deviceName.startsWith("TC.TPMS")) return false
    val desc = TcBluetoothHelper.getServiceUuid()
    return UuidMatcher.matchesServiceUuids(
      desc,
      null,
      scanResult.scanRecord?.serviceUuids,
    )
  }

  override fun isValidFrame(bytesBuf: ByteBuffer): Boolean {
    if (!hasCompleteFrame(bytesBuf)) return false
    val states = readStates(bytesBuf)
    // Accepts the frame when the status byte has at least one bit of the mask 0x43 set; for
    // example, a status of 0x04 (low battery alone) is rejected.
    return states and 0x43 != 0
  }

  override fun isValidPacket(bytes: ByteArray): Boolean {
    // A packet must both carry the TC marker and pass the advertisement match.
    return TcBluetoothHelper.containsTcMarker(bytes) && isValidPayload(bytes)
  }

  @OptIn(ExperimentalStdlibApi::class)
  override fun parseTirePressure(bytesBuf: ByteBuffer, bean: TirePressureBean) {
    if (!hasCompleteFrame(bytesBuf)) return
    val states = readStates(bytesBuf)
    // OR-ing in a bit leaves states unchanged only when that bit is already set, so this tests bit
    // 0x02 and the next line tests bit 0x04.
    val isLeak = (states or 0x02) == states
    val isLowBattery = (states or 0x04) == states

    val voltage = bytesBuf.readUnsignedByte() // 电压
    val tempC = bytesBuf.readUnsignedByte() // 温度
    val byte1 = bytesBuf.readUnsignedByte()
    val byte2 = bytesBuf.readUnsignedByte()
    val pressure = (byte1 shl 8) or byte2 // 压力
    // Big-endian raw value in tenths, offset by 14.6: bytes 0x01 0x2C give 300, so 30.0 - 14.6 =
    // 15.4 psi.
    val psiValue = pressure / 10f - 14.6f

    val psi = roundToOneDecimal(psiValue)
    bean.psi = psi
    // bar and kPa come from the unrounded psiValue, and only psi is rounded to one decimal.
    bean.bar = psiToBar(psiValue)
    bean.kpa = psiToKpa(psiValue)

    bean.isAirLeakage = isLeak // 是否存在各车轮漏气
    bean.isBatLow = isLowBattery // 是低电量报警
    bean.isSignalLost = false
    bean.batVal = voltage.toFloat()
    bean.temperatureC = tempC
    bean.temperatureF = celsiusToFahrenheit(tempC)// 华氏度转换
    LogUtils.debug(
      "Bluetooth_TC", """
                onTPMSResult 
                    |states:$states ==>Binary:${states.toString(2)}, 
                    |   isLeak:$isLeak
                    |   isLowBattery:$isLowBattery
                    |voltage:$voltage
                    |tempC:${tempC}°C
                    |pressure:$pressure ${byte1.toHexString()}${byte2.toHexString()} $psiValue psi
            """.trimMargin()
    )
  }

  /** 跳过长度之后须有状态、电压、温度及两字节压力 */
  private fun hasCompleteFrame(bytesBuf: ByteBuffer): Boolean {
    if (!bytesBuf.hasRemaining()) return false
    // The absolute get peeks at the length byte without advancing the position, and the length
    // plus 3 gives the index of the status byte.
    val skipLen = (bytesBuf.get(bytesBuf.position()).toInt() and 0xff) + 3
    // Five bytes must fit from the status index on; for example, a length byte of 2 gives index 5,
    // so the limit must be at least 10.
    return skipLen + 5 <= bytesBuf.limit()
  }

  private fun readStates(bytesBuf: ByteBuffer): Int {
    // 首字节给出要跳过的长度，跳过后读取状态字节
    val skipLen = (bytesBuf.get().toInt() and 0xff) + 3
    // The position is set as an absolute index, so the frame is assumed to start at index 0 of the
    // buffer, and the relative get above only served to read the length.
    bytesBuf.position(skipLen)
    return bytesBuf.readUnsignedByte()
  }

  fun isValidPayload(bytes: ByteArray): Boolean {
    return TcBluetoothHelper.matchesAdvertisement(bytes)
  }
}
