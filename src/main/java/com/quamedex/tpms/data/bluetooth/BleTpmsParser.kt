package com.quamedex.tpms.data.bluetooth

import android.bluetooth.BluetoothDevice
import cn.mellator.app.basic.extension.toByteBuffer
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.db.TpmsDevice
import java.nio.ByteBuffer
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * 蓝牙TPMS协议解析器接口
 */
interface BleTpmsParser {
    val deviceType: DeviceType.Bluetooth

    /**
     * Decides from the raw advertisement whether this parser handles the device.
     */
    fun matchesScanResult(scanResult: ScanResult, device: BluetoothDevice, deviceDesc: String): Boolean

    /**
     * 蓝牙设备的特殊处理在这里
     *
     * @param scanResult 扫描结果
     * @param device 蓝牙设备
     * @param tpmsDevice 配置的TPMS设备
     * @param bytesBuf 字节流
     * @param bean 解析后的数据
     */
    fun onScanResult(
        scanResult: ScanResult,
        device: BluetoothDevice,
        deviceDesc: String,
        tpmsDevice: TpmsDevice,
        bytesBuf: ByteBuffer,
        bean: TirePressureBean
    )

    /**
     * 检查数据包是否有效
     *
     * @param bytes 接收到的原始字节数据
     * @return 如果数据包有效返回true，否则返回false
     */
    fun isValidPacket(bytes: ByteArray): Boolean

    /**
     * 判断是否为有效轮胎位置数据
     *
     * @param bytesBuf 包含设备数据的字节缓冲区
     * @return 如果是有效轮胎位置数据返回true，否则返回false
     */
    fun isValidFrame(bytesBuf: ByteBuffer): Boolean

    /**
     * Shared default used to wrap raw bytes for the frame checks and the parsing.
     */
    fun toByteBuffer(bytes: ByteArray): ByteBuffer {
        return bytes.toByteBuffer()
    }

    /**
     * 解析轮胎信息
     *
     * @param bytesBuf 包含设备数据的字节缓冲区
     * @param bean 解析后的轮胎信息对象
     */
    fun parseTirePressure(bytesBuf: ByteBuffer, bean: TirePressureBean)
}
