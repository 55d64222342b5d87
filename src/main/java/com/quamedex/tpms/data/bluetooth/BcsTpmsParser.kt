/*
 * Recognises and decodes BCS Bluetooth tire-sensor advertisements. matchesScanResult checks the
 * raw advertisement layout with isValidPacket, and isValidFrame accepts a frame by its state byte.
 * onScanResult hands the buffer to parseTirePressure, which fills the TirePressureBean. Frame
 * reads set absolute positions, so they do not depend on where the buffer was left.
 */
package com.quamedex.tpms.data.bluetooth

import android.bluetooth.BluetoothDevice
import cn.mellator.app.basic.extension.readUnsignedByte
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.db.TpmsDevice
import com.quamedex.tpms.utils.TpmsHelper
import java.nio.ByteBuffer
import kotlin.math.roundToInt
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * 蓝牙协议为BCS的协议解析
 */
internal class BcsTpmsParser : BleTpmsParser {
    override val deviceType: DeviceType.Bluetooth = DeviceType.Bluetooth.BCS

    override fun onScanResult(
        scanResult: ScanResult,
        device: BluetoothDevice,
        deviceDesc: String,
        tpmsDevice: TpmsDevice,
        bytesBuf: ByteBuffer,
        bean: TirePressureBean
    ) {
        parseTirePressure(bytesBuf, bean)
    }

    override fun isValidPacket(bytes: ByteArray): Boolean {
        // Expects a flags AD structure first: length byte 2, type 1, value 6. The size check keeps
        // bytes[1] and bytes[2] in range.
        if (bytes.size == 0) return false
        var i = bytes[0].toInt() and 0xFF
        if (i + 1 >= bytes.size) return false
        if (i != 2) return false
        if (bytes[1] != 1.toByte() || bytes[2] != 6.toByte()) return false

        i = (bytes[0].toInt() and 0xFF) + 1
        // The second AD structure starts at index 3 and must be a three-byte 16-bit UUID list
        // (type 3) holding B0 FB.
        val n = bytes[i].toInt() and 0xFF

        if (n != 3) return false
        // Then comes a manufacturer-specific structure (type 0xFF at index 8) whose length byte at
        // index 7 must fit the array. The && chain short-circuits, so each index is checked before
        // it is read.
        return if (n + i + 1 > bytes.size) false else bytes[i + 1] == 3.toByte()
                && bytes[i + 2] == 0xB0.toByte() && bytes[i + 3] == 0xFB.toByte()
                && 7 < bytes.size && (bytes[7].toInt() and 0xFF) + 8 <= bytes.size
                && 8 < bytes.size && (bytes[8].toInt() and 0xFF) == 0xFF
    }

    override fun isValidFrame(bytesBuf: ByteBuffer): Boolean {
        // Byte 14 is the same state byte that parseTirePressure reads; this call moves the buffer
        // position.
        bytesBuf.position(14)
        val state: Int = bytesBuf.readUnsignedByte()
        return state == 1 || state == 2
    }

    override fun parseTirePressure(bytesBuf: ByteBuffer, bean: TirePressureBean) {
        bytesBuf.position( 11)
        val voltage: Int = bytesBuf.readUnsignedByte()
        // Example: raw voltage 80 gives (0.80 + 1.22) * 10 = 20.2, which is below 21, so isBatLow
        // is true.
        val voltageF = (voltage * 0.01f + 1.22f) * 10
        val p: Int = bytesBuf.readUnsignedByte()
        // Raw 80 gives 251.52 kPa, stored as kpa 252. psi uses the unrounded value and bar the
        // rounded one. Raw temperature 80 gives 25 °C.
        val pressure = p * 3.144
        val t: Int = bytesBuf.readUnsignedByte()
        val tempC = t - 55
        val state: Int = bytesBuf.readUnsignedByte()
        val kpa = pressure.roundToInt()
        bean.kpa = kpa
        bean.psi = TpmsHelper.kpaToPsi(pressure.toFloat())
        bean.bar = TpmsHelper.kpaToBar(bean.kpa)
        bean.isAirLeakage = state == 1
        bean.isBatLow = voltageF < 21
        bean.isSignalLost = false
        bean.batVal = voltageF
        bean.temperatureC = tempC
        bean.temperatureF = TpmsHelper.celsiusToFahrenheit(tempC)
        LogUtils.d("Bluetooth_BCS", """\n
                onTPMSResult 
                    |voltage:${voltageF}
                    |isBatLow:${bean.isBatLow}
                    |pressure:$pressure kpa
                    |tempC:$tempC°C
            """.trimMargin())
    }

    override fun matchesScanResult(
        scanResult: ScanResult, device: BluetoothDevice, deviceDesc: String):Boolean {
        // A missing scan record or byte array yields false.
        return scanResult.scanRecord?.bytes?.let {
            this.isValidPacket(it)
        }?:false
    }
}
