/*
 * Decodes BCS USB frames into per-wheel tire readings and turns pasted hex dumps into a readable
 * frame report. handleDataFrame picks a handler from byte 3; the tire and battery handlers fill
 * the bean from getReusingBean, then call notice or requestData on the owner. The two query
 * helpers write checksummed frames through writeData. parseBcsUsbRawFrames cleans each text line
 * to hex and merges identical frames. It then checks the header, length and XOR checksum of each
 * frame, decodes the payload with one shared BcsUsbDebugProcessor and groups the report text by
 * wheel.
 */
package com.quamedex.tpms.data.peripheral

import cn.mellator.libs.tpms.api.SensorLocation
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.utils.ByteUtils
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.utils.TirePressureParser
import com.quamedex.tpms.utils.TpmsHelper

/**
 * What the BCS USB frame handling below needs from its owner (TN_TC_DataManipulation,
 * PeripheralDataSource2, the debug parser): the bean of a wheel, where readings go, and the port.
 */
interface BCSUsbDeviceDataProcessor {
    /**
     * Every handler below skips a wheel whose bean comes back null, without logging or notifying.
     */
    fun getReusingBean(tireLoc: Int): TirePressureBean?

    fun notice(bean: TirePressureBean)

    /**
     * Called after the four battery values of a battery frame have been stored.
     */
    fun requestData()

    fun writeData(data: ByteArray)
}

private const val BCS_USB_DEBUG_TAG = "BCSUsbDebug"

/**
 * Group key for frames that belong to no wheel: voltage, sensor-ID, unknown-type and failed
 * frames.
 */
private const val BCS_USB_OTHER_GROUP = ""

fun BCSUsbDeviceDataProcessor.handleDataFrame(logTag: String, frame: ByteArray, isNewProtocol: Boolean) {
    // Byte 3 selects the wheel index: 0x00 gives 0, 0x01 gives 2, 0x10 gives 1 and 0x11 gives 3.
    // Going by handleBatVal's assignments, 0 is left front, 2 right front, 1 left rear and 3 right
    // rear. The frame must hold at least four bytes, and nothing here checks that.
    when (frame[3]) {
        0.toByte() -> {
            handleTireData(frame, 0, isNewProtocol)
        }
        0x01.toByte() -> {
            handleTireData(frame, 2, isNewProtocol)
        }
        0x10.toByte() -> {
            handleTireData(frame, 1, isNewProtocol)
        }
        0x11.toByte() -> {
            handleTireData(frame, 3, isNewProtocol)
        }
        0x05.toByte() -> {
            // ignored
        }
        else -> {
            // Battery frames carry 0x20 in byte 3, which matches no branch above, so they only get
            // here.
            if (frame.isBatValFrame()) {
                handleBatVal(logTag, frame)
            }
        }
    }
}

private fun BCSUsbDeviceDataProcessor.handleBatVal(logTag: String, frame: ByteArray) {
    LogUtils.debug(logTag, "")
    val leftFrontBatVal = frame[5].toInt() and 0xFF
    val rightFrontBatVal = frame[6].toInt() and 0xFF
    val leftRearBatVal = frame[7].toInt() and 0xFF
    val rightRearBatVal = frame[8].toInt() and 0xFF
    // Bytes 5 to 8 are unsigned, from 0 to 255, and they fill beans 0, 2, 1 and 3 in that order,
    // the same order the tire codes use.
    getReusingBean(0)?.batVal = leftFrontBatVal.toFloat()
    getReusingBean(2)?.batVal = rightFrontBatVal.toFloat()
    getReusingBean(1)?.batVal = leftRearBatVal.toFloat()
    getReusingBean(3)?.batVal = rightRearBatVal.toFloat()
    // Only beans are updated here; no notice is sent for battery values.
    requestData()
}

private fun BCSUsbDeviceDataProcessor.handleTireData(frame: ByteArray, tireLoc: Int, isNewType: Boolean) {
    // The binary-string round trip gives back the unsigned byte. It is scaled by PRESSURE_FACTOR
    // and then truncated to a whole number.
    val kpa = (Integer.toBinaryString(frame[4].toInt() and 0xFF).toInt(2) * TirePressureParser.PRESSURE_FACTOR).toInt()
    // Because kpa is already whole, formatKpa always equals kpa.
    val formatKpa = Math.round(kpa * 10.0f) / 10
    // Converts to psi at one decimal; for example, 250 kPa gives 250 / 6.89 = 36.28…, which rounds
    // to 36.3.
    val formatPsi = Math.round(kpa / 6.89 * 10.0) / 10.0
    // Converts to bar at one decimal by rounding kPa to tens; for example, both 250 and 253 kPa
    // give 2.5.
    val formatBar = Math.round(kpa / 10.0f) / 10.0
    // Byte 5 is stored with an offset of 50, so a byte of 75 is 25 °C, and the range is -50 to 205
    // °C.
    val temperature = Integer.toBinaryString(frame[5].toInt() and 0xFF).toInt(2) - 50
    // Byte 6 holds the status bits; for example, 0x28 sets leakage and signal lost, but not low
    // battery.
    val isLeakage = warningAir(frame[6])
    val isLowBat = warningBatLow(frame[6])
    val isSignalLost = warningSignal(frame[6])
    // -1 means the frame carries no battery value
    val voltage = if (isNewType) frame[7].toInt() and 0xFF else -1

    // With a null bean, the readings are dropped and notice is not called.
    getReusingBean(tireLoc)?.let { reuse ->
        reuse.locTire = SensorLocation(tireLoc)
        reuse.kpa = formatKpa
        reuse.bar = formatBar
        reuse.psi = formatPsi
        // Frames of the older type keep whatever batVal the bean already held.
        if (voltage != -1) {
            reuse.batVal = voltage.toFloat()
        }
        reuse.temperatureC = temperature
        reuse.temperatureF = TpmsHelper.celsiusToFahrenheit(temperature)
        reuse.isAirLeakage = isLeakage
        reuse.isBatLow = isLowBat
        reuse.isSignalLost = isSignalLost
        notice(reuse)
    }
}

/**
 * Tests bits 3, 4 and 5 of the status byte (0x08, 0x10, 0x20).
 */
private fun warningAir(value: Byte) = (value.toInt() and (1 shl 3)) == 8

private fun warningBatLow(value: Byte) = (value.toInt() and (1 shl 4)) == 16

private fun warningSignal(value: Byte) = (value.toInt() and (1 shl 5)) == 32

/**
 * Matches a battery frame: length byte 10, type 0x20, sub-type 1.
 */
private fun ByteArray.isBatValFrame(): Boolean =
    this[2].toInt() == 10 && this[3].toInt() == 0x20 && this[4].toInt() == 1

/**
 * Writes the result of ByteUtils.setChecksum on an empty array; the bytes sent depend on that
 * helper.
 */
fun BCSUsbDeviceDataProcessor.queryDeviceIdentity(logTag: String) {
    LogUtils.info(logTag, "startQueryDeviceIdentity")
    val frame = ByteUtils.setChecksum(ByteArray(0))
    writeData(frame)
}


fun BCSUsbDeviceDataProcessor.querySensorVoltage(logTag: String) {
    LogUtils.info(logTag, "querySensorVoltage")
    val data: ByteArray = ByteUtils.setChecksum(ByteArray(0))
    writeData(data)
}

/**
 * Returns a failed result with empty text when the input has no usable lines.
 */
fun parseBcsUsbRawFrames(input: String): BcsUsbDebugParseResult {
    val rawLines = input.lineSequence()
        .filter { it.isNotBlank() && !it.trim().startsWith("#") }
        .map { it.trim() }
        .toList()
    if (rawLines.isEmpty()) {
        return BcsUsbDebugParseResult(false, "")
    }

    // Keys are cleaned hex, so "55 AA" and "0x55,0xAA" count as one frame. The linked map keeps
    // the first-seen order and the first line's index.
    val items = linkedMapOf<String, BcsUsbDebugFrameItem>()
    val invalidItems = mutableListOf<BcsUsbDebugFrameItem>()

    rawLines.forEachIndexed { index, line ->
        val origin = line

        val hexResult = cleanDebugHex(origin)
        val hex = hexResult
            .getOrNull()
            ?: run {
                // Lines that are not valid hex are never merged; each one becomes its own failed
                // item.
                invalidItems += BcsUsbDebugFrameItem(
                    rawHex = origin,
                    rawLine = origin,
                    firstIndex = index + 1,
                    success = false,
                    displayText = "#${index + 1}\n  Raw: $origin\n  Check:\n    Error: " +
                        hexResult.exceptionOrNull()?.message.orEmpty(),
                )
                return@forEachIndexed
            }

        val existing = items[hex]
        if (existing != null) {
            existing.duplicateCount += 1
        } else {
            items[hex] = BcsUsbDebugFrameItem(
                rawHex = hex,
                rawLine = origin,
                firstIndex = index + 1,
            )
        }
    }

    val parser = BcsUsbDebugProcessor()
    // Invalid items come after the decoded ones, and a single parser instance is reused for every
    // frame.
    val parsedItems = items.values.map { parseBcsUsbRawFrame(it, parser) } + invalidItems
    // For example, with the lines A, A, B, bad, C you get three unique frames plus one invalid
    // item, so duplicateLines is 5 - 4 = 1.
    val duplicateLines = rawLines.size - parsedItems.size
    val errorFrames = parsedItems.count { !it.success }

    val resultLines = mutableListOf<String>()
    resultLines += "Summary: 输入 ${rawLines.size}${parsedItems.size}${duplicateLines}${errorFrames}"
    // Groups are ordered by debugGroupOrder, and the items inside each group by their first line
    // number.
    parsedItems.groupBy { it.groupKey }
        .toSortedMap(compareBy { debugGroupOrder(it) })
        .values
        .forEach { groupItems ->
            resultLines += ""
            resultLines += "== ${groupItems.first().groupKey} =="
            groupItems.sortedBy { it.firstIndex }.forEach { item ->
                resultLines += item.displayText
            }
        }

    return BcsUsbDebugParseResult(
        parsedItems.all { it.success },
        resultLines.joinToString("\n"),
    )
}

/**
 * Strips 0x prefixes in any case, then whitespace and , ; : _ - separators, then uppercases; for
 * example, "0x55, 0xaa-0a" becomes "55AA0A". Empty, non-hex or odd-length results fail.
 */
private fun cleanDebugHex(rawLine: String): Result<String> {
    val cleaned = rawLine
        .replace(Regex("(?i)0x"), "")
        .replace(Regex("[\\s,;:_-]"), "")
        .uppercase()

    return when {
        cleaned.isEmpty() -> Result.failure(IllegalArgumentException(""))
        !cleaned.matches(Regex("[0-9A-F]+")) -> Result.failure(IllegalArgumentException(""))
        cleaned.length % 2 != 0 -> Result.failure(IllegalArgumentException(""))
        else -> Result.success(cleaned)
    }
}

private fun parseBcsUsbRawFrame(
    item: BcsUsbDebugFrameItem,
    parser: BcsUsbDebugProcessor,
): BcsUsbDebugFrameItem {
    // Each pair of hex digits becomes one byte; cleanDebugHex has already guaranteed an even
    // length.
    val bytes = ByteArray(item.rawHex.length / 2) { index ->
        item.rawHex.substring(index * 2, index * 2 + 2).toInt(16).toByte()
    }
    val lines = mutableListOf<String>()
    val duplicateText = if (item.duplicateCount > 1) "${item.duplicateCount}" else ""

    lines += "#${item.firstIndex}$duplicateText"
    lines += "  Raw: ${bytes.toDebugHexString()}"

    lines += "  Check:"
    lines += "    Length: ${bytes.size}"
    // Needs the two header bytes and the length byte before anything else can be read.
    if (bytes.size < 3) {
        lines += "    Error: 数据长度不足，至少需要帧头和长度字节"
        return item.complete(false, BCS_USB_OTHER_GROUP, lines)
    }

    val headerOk = bytes[0] == 0x55.toByte() && bytes[1] == 0xAA.toByte()
    lines += "    Header: ${if (headerOk) "" else "FAIL"}"
    if (!headerOk) {
        lines += "    Error: 帧头不是 55 AA"
        return item.complete(false, BCS_USB_OTHER_GROUP, lines)
    }

    // Byte 2 is the declared total frame length, counting the header and the checksum.
    val frameLength = bytes[2].unsigned()
    val fullLengthOk = bytes.size == frameLength
    lines += "    FrameLength: 0x${frameLength.toHexByte()} ($frameLength)"
    lines += "    LengthCheck: ${if (fullLengthOk) "" else "${bytes.size}"}"

    val checksumOk: Boolean
    // The checksum is skipped when the buffer is shorter than the declared length. When the buffer
    // is longer, the checksum can still pass, but LengthCheck fails.
    if (frameLength < 2 || bytes.size < frameLength) {
        lines += "    Checksum: FAIL (长度不足，无法校验)"
        checksumOk = false
    } else {
        val calculated = calculateBcsChecksum(bytes, frameLength)
        val actual = bytes[frameLength - 1].unsigned()
        checksumOk = calculated == actual
        lines += "    Checksum: ${if (checksumOk) "" else "FAIL"} (calc=0x${calculated.toHexByte()}, frame=0x${actual.toHexByte()})"
    }

    val group = bytes.appendBcsFrameDetails(
        frameLength = frameLength,
        lines = lines,
        parser = parser,
    )
    // A frame succeeds only if both the exact length and the checksum pass; decoding runs either
    // way.
    return item.complete(fullLengthOk && checksumOk, group, lines)

}

/**
 * Changes the item in place and returns the same instance.
 */
private fun BcsUsbDebugFrameItem.complete(
    isSuccess: Boolean,
    group: String,
    lines: List<String>,
): BcsUsbDebugFrameItem {
    success = isSuccess
    groupKey = group
    displayText = lines.joinToString("\n")
    return this
}

// Appends the decoded payload to [lines] and returns the group key of the frame.
private fun ByteArray.appendBcsFrameDetails(
    frameLength: Int,
    lines: MutableList<String>,
    parser: BcsUsbDebugProcessor,
): String {
    // This is tested before the tire branch, so a 10-byte frame of type 0x20/0x01 is never decoded
    // as tire data. Each voltage byte is shown raw and multiplied by 0.1.
    return if (frameLength == 10 && size >= 9 && this[3] == 0x20.toByte() && this[4] == 0x01.toByte()) {
        lines += "  Data:"
        lines += ""
        lines += "    LeftFrontVoltage: ${this[5].unsigned()} (${this[5].unsigned() * 0.1f}"
        lines += "    RightFrontVoltage: ${this[6].unsigned()} (${this[6].unsigned() * 0.1f}"
        lines += "    LeftRearVoltage: ${this[7].unsigned()} (${this[7].unsigned() * 0.1f}"
        lines += "    RightRearVoltage: ${this[8].unsigned()} (${this[8].unsigned() * 0.1f}"

        BCS_USB_OTHER_GROUP
    } else if ((frameLength == 8 || frameLength == 10) && size >= 7) {
        val isNewType = frameLength == 10
        val loc = this[3].bcsFrameDebugTireLoc()
        val positionText = this[3].bcsFrameTireLocName()
        lines += "  Data:"
        lines += "    Type: ${if (isNewType) "" else ""}"
        lines += "    Tire: $positionText${this[3].unsigned().toHexByte()})"

        // A null bean still puts the frame in its wheel's group, but with an error line.
        val bean = parser.parseTireFrameForDebug(this, loc, isNewType)
        if (bean == null) {
            lines += "    Error: 解析失败，未生成 TirePressureBean"
            return positionText
        }
        lines += "    Pressure: ${bean.kpa}${bean.bar}Bar / ${bean.psi}"
        lines += "    Temperature: ${bean.temperatureC}${bean.temperatureF}"
        if (isNewType) {
            lines += "    BatteryValue: ${bean.batVal} (${bean.batVal * 0.1f}"
        }
        lines += "  Status:"
        lines += "    StatusByte: 0x${this[6].unsigned().toHexByte()}"
        lines += "    AirLeakage: ${bean.isAirLeakage.toCnStatus()}"
        lines += "    BatteryLow: ${bean.isBatLow.toCnStatus()}"
        lines += "    SignalLost: ${bean.isSignalLost.toCnStatus()}"

        positionText
    } else if (frameLength == 9 && size >= 8) {
        val sensorIdText = this.copyOfRange(4, 8).toDebugHexString("")
        lines += "  Data:"
        lines += ""
        lines += "    TireIndex: ${this[3].unsigned()}"
        lines += "    Tire: ${this[3].debugQueryIdTireLocName()}"
        lines += "    SensorId: $sensorIdText"
        BCS_USB_OTHER_GROUP
    } else {
        lines += "  Data:"
        lines += ""
        if (size >= 4) lines += "" + this[3].unsigned().toHexByte()
        BCS_USB_OTHER_GROUP
    }
}

/**
 * XORs bytes 0 through frameLength-2; for example, 55 AA 04 gives 0x55 ^ 0xAA ^ 0x04 = 0xFB, which
 * must equal the last byte.
 */
private fun calculateBcsChecksum(bytes: ByteArray, frameLength: Int): Int {
    var checksum = bytes[0].unsigned()
    for (index in 1 until frameLength - 1) {
        checksum = checksum xor bytes[index].unsigned()
    }
    return checksum and 0xFF
}

/**
 * Ranks left front, right front, left rear, right rear, spare and unknown as 0 to 5; any other key
 * ranks 6.
 */
private fun debugGroupOrder(groupKey: String): Int = when (groupKey) {
    "左前" -> 0
    "右前" -> 1
    "左后" -> 2
    "右后" -> 3
    "备胎" -> 4
    "未知" -> 5
    else -> 6
}

/**
 * Uses the same mapping as handleDataFrame. Other codes fall back to their unsigned value, so 0x05
 * gives 5.
 */
private fun Byte.bcsFrameDebugTireLoc(): Int = when (this.toInt()) {
    0x00 -> 0
    0x01 -> 2
    0x10 -> 1
    0x11 -> 3
    else -> unsigned()
}

private fun Byte.bcsFrameTireLocName(): String = when (this.toInt()) {
    0x00 -> ""
    0x01 -> ""
    0x10 -> ""
    0x11 -> ""
    0x05 -> ""
    else -> ""
}

private fun Byte.debugQueryIdTireLocName(): String = when (this.toInt()) {
    0x01 -> ""
    0x02 -> ""
    0x03 -> ""
    0x04 -> ""
    else -> ""
}

private fun Byte.unsigned(): Int = toInt() and 0xFF

/**
 * Masks to the low byte and zero-pads, so 10 gives "0A" and -1 gives "FF".
 */
private fun Int.toHexByte(): String = (this and 0xFF).toString(16).padStart(2, '0').uppercase()

private fun Boolean.toCnStatus(): String = if (this) "" else ""

private fun ByteArray.toDebugHexString(separator: String = " "): String =
    joinToString(separator) { it.toInt().toHexByte() }
